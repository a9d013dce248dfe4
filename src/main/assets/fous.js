/* Focus carousel: each .focus element shows one child at a time, moving on every 3 s, with
   optional dots in a .focus-dots element (the active one gets class "on"). */
(function(w,d){function run(box){var items=box.querySelectorAll('.focus-item'),dots=box.querySelectorAll('.focus-dots span'),n=items.length,cur=0;
if(!n)return;function show(k){for(var i=0;i<n;i++){items[i].style.display=i===k?'':'none';if(dots[i])dots[i].className=i===k?'on':''}cur=k}
show(0);if(n>1)setInterval(function(){show((cur+1)%n)},3000)}
function init(){var b=d.querySelectorAll('.focus');for(var i=0;i<b.length;i++)run(b[i])}
w.fous=init;d.readyState!=='loading'?init():d.addEventListener('DOMContentLoaded',init)})(window,document);
