/*
 * Resolves the URL string through the applet's resolver, loads it as the viewport's background and
 * queues a repaint of that viewport.
 */
package de.telnetec;

import app.export.Task;

import de.telnetec.ports.CindyController;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A task that loads a background for the applet's viewport from a URL
 * 
 */
final class LoadBackgroundTask extends Task {
    
    private String url;
    private CindyApplet applet;
    
    LoadBackgroundTask(CindyApplet applet,String url) {
        this.applet=applet;
        this.url=url;
    }

    @Override
    public final void execute() {
        // Any failure, including a malformed URL or a missing viewport, is printed and otherwise
        // ignored, so no repaint is queued.
        try {
            URL bgImgUrl;
            bgImgUrl = CindyApplet.resolveUrl(applet, this.url);
            applet.viewport.loadBackground(bgImgUrl);
            CindyController.queue
            .repaint(applet.viewport);
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
