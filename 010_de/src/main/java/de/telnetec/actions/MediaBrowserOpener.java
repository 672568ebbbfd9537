package de.telnetec.actions;

class MediaBrowserOpener implements Runnable {
    final OpenMediaBrowser owner;
    
    MediaBrowserOpener(OpenMediaBrowser owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        // Opens the media browser of the owner's kernel.
        owner.kernel.openMediaBrowser();
    }
}
