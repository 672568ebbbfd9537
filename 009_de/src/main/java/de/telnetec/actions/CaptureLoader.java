/*
 * Lets the user pick a .cap capture file, reads its events through CaptureReplayer and starts a
 * replay of them. startReplay adds four controls built on the replayer and the view registry to
 * that registry and keeps them for getListeners. Only after that does it start the replayer on its
 * own thread; replays started from an applet go through it as well.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.Positioned;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**

Starts a capture replay from file
*/
public class CaptureLoader extends CindyAction {
	Logger log=Logger.getLogger("de.telnetec.actions.LoadCaptureFromFile");

    public void perform(ViewPort vp, boolean shift) {
	File file = FileOps.openFile(".cap");
	if (file==null) {
	    return;
	}
	Vector events=null;
	try {
	    // openCaptureFile returns null for an empty file; readEvents then yields an empty vector
	    // and the close below is skipped.
	    BufferedReader reader = CaptureReplayer.openCaptureFile(file);
	    try {
		events = CaptureReplayer.readEvents(vp, reader);
	    } finally {
		if (reader != null) reader.close();
	    }
	} catch (FileNotFoundException fnfe) {
	    log.warn("couldn't open capture file");
	    return;
	} catch (IOException e) {
	    log.error("error reading file", e);
	    return;
	} catch (IllegalArgumentException e) {
	    // Bad number text arrives here as NumberFormatException, which is an
	    // IllegalArgumentException; too few fields on a line raise NoSuchElementException.
	    log.error("error reading file", e);
	    return;
	} catch (NoSuchElementException e) {
	    log.error("error reading file", e);
	    return;
	}
	if (file==null) return;
	// Non-sound events wait at least 10 and at most 1500 milliseconds.
	CaptureReplayer mr=new CaptureReplayer(dispatcher, vp, events, 10, 1500);
	startReplay(mr, dispatcher.viewRegistry);
    }

    public static void startReplay(CaptureReplayer mr, ViewRegistry vr) {
        CaptureLoader$5 stack=new CaptureLoader$5(mr);
        CaptureLoader$4 mouseStack=new CaptureLoader$4(mr);
        CaptureLoader$3 portStack=new CaptureLoader$3(vr);
        CaptureLoader$2 iterationStack=new CaptureLoader$2(mr);
	// controls registered with the view registry for the replay
        vr.addControl(stack);
        vr.addControl(mouseStack);
        vr.addControl(portStack);
        vr.addControl(iterationStack);
	// Overwritten on each call, so getListeners returns only the controls of the latest replay.
	listeners=new Positioned[] {stack, mouseStack, portStack, iterationStack};
        (new Thread(mr)).start();
    }

    private static Positioned[] listeners; 
    static Positioned[] getListeners() { return listeners; } 
}
