/* Lazy images: an <img data-original="url"> (or data-src) gets its src once it comes into view. */
(function(w,d){function load(){var imgs=d.querySelectorAll('img[data-original],img[data-src]'),h=w.innerHeight||d.documentElement.clientHeight,i,img,r,u;
for(i=0;i<imgs.length;i++){img=imgs[i];r=img.getBoundingClientRect();if(r.top<h+100&&r.bottom>-100){u=img.getAttribute('data-original')||img.getAttribute('data-src');
img.removeAttribute('data-original');img.removeAttribute('data-src');img.src=u}}}
w.lazyload=load;w.addEventListener('scroll',load);w.addEventListener('resize',load);
d.readyState!=='loading'?load():d.addEventListener('DOMContentLoaded',load)})(window,document);
