// Called by the article body's onload: gives each embedded frame (video, tweet) a 16:9 height for its width.
function resizeFrames() {
    var frames = document.getElementsByTagName('iframe');
    for (var i = 0; i < frames.length; i++) {
        frames[i].style.height = Math.round(frames[i].offsetWidth * 9 / 16) + 'px';
    }
}
