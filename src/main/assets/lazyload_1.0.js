/* Lazy images: an img with data-original gets that address as its src once the page has loaded. */
(function () {
    function load() {
        var imgs = document.querySelectorAll('img[data-original]');
        for (var k = 0; k < imgs.length; k++) {
            imgs[k].src = imgs[k].getAttribute('data-original');
            imgs[k].removeAttribute('data-original');
        }
    }
    document.addEventListener('DOMContentLoaded', load);
    window.addEventListener('scroll', load);
})();
