/* Focus banner: shows one slide of each .focus block at a time, turning every 3 s. */
(function () {
    function turn(box) {
        var items = box.querySelectorAll('li'), i = 0;
        if (items.length < 2) return;
        setInterval(function () {
            items[i].style.display = 'none';
            i = (i + 1) % items.length;
            items[i].style.display = '';
        }, 3000);
    }
    document.addEventListener('DOMContentLoaded', function () {
        var boxes = document.querySelectorAll('.focus');
        for (var k = 0; k < boxes.length; k++) turn(boxes[k]);
    });
})();
