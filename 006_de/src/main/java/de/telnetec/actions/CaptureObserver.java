/*
 * Reacts to observable notifications for an OpenCaptureWindow. While recording is enabled it reads
 * the capture file and shows its text; otherwise it clears the shown text and resets capture
 * support.
 */
package de.telnetec.actions;

import analyzer.CaptureSupport;

import java.util.Observable;
import java.util.Observer;

final class CaptureObserver implements Observer
{
    public final void update(Observable source, Object arg)     
    {
    	if (window.recording.enabled) {
    		String capture = CaptureSupport.readCapture(window.captureFileName);
            window.listener.showText(capture);
    	} else {	    		
    		window.listener.clear();    
    		CaptureSupport.reset();    		
    	}
        	   
    }    
    
    private CaptureObserver(OpenCaptureWindow parent) { window = parent; }
    /**
     * The byte argument is ignored; this constructor only passes the parent on.
     */
    CaptureObserver(OpenCaptureWindow parent, byte marker) { this(parent); }
    private OpenCaptureWindow    window;

}
