/*
 * Writes data about the first selected locus to a .loc file chosen by the user, through a static
 * writer opened and closed by the helpers.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGLocus;
import de.telnetec.ports.ViewPort;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class RecognizeLocus extends Action {
	/**
	 * Result codes: open and close return OK on success, and otherwise whatever FileOps.error
	 * returns.
	 */
	public static final int OK=1;
	public static final int AGAIN=2;
	public static final int ERROR=3;
	
    /**
     * Static and shared by open, doIt and close, so only one file can be written at a time.
     */
    private static PrintWriter outp;

    public static int open(File file) {
		try {
		    outp = new PrintWriter
				(new BufferedWriter
				 (new FileWriter(file)));
		    return OK;
		} catch (Exception exc) {
		    // Failures are reported through FileOps.error under the writePS key, and its result is
		    // returned.
		    return FileOps.error("writePS",exc,file);
		}
    }
    
    public static int close(File file) {
		try {
		    outp.flush();
		    outp.close();
		    return OK;
		} catch (Exception exc) {
		    return FileOps.error("writePS",exc,file);
		}
    }
    
    
    public void doIt(ViewPort myPort, boolean shiftdown) {
       File f=FileOps.showSaveDialog(dispatcher,".loc");
       if(f==null)return;
       if(open(f)==ERROR)return;
       // When no locus is selected, nothing is written, and the file is still created and closed
       // empty.
       if(dispatcher.construction.pgelements.getSelectionAsSet().numLoci()>0) {
    	   // Only the first locus of the selection is used; any others are ignored.
    	   PGLocus loc=dispatcher.construction.pgelements.getSelectionAsSet().locus(0);
    	   loc.generateDataForLocusRecognition(900,outp,dispatcher.construction);
       }
       // The result of close is not checked.
       close(f);
    }
}
