package de.telnetec.actions;

class MediaBrowserOpener implements Runnable {
    final OpenMediaBrowser owner;
    
    MediaBrowserOpener(OpenMediaBrowser owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        // Shows the media browser of the owner's dispatcher.
        owner.dispatcher.showMediaBrowser();
    }
}
