/*
 * Writes the capturing listener's recorded events for the current view to a .cap file. The user
 * chooses gzip compression and a detail level. At the highest level the name and position of every
 * point element are appended after the capture.
 */
package de.telnetec.actions;

import de.telnetec.comm.CindyMouseEvent;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.CapturingListener;
import de.telnetec.ports.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

public class SaveCaptureToFile extends Action {
    @Override
    public void perform(View context, boolean alt){
        CapturingListener cl = (CapturingListener) CapturingListener.get(dispatcher);
        // Nothing happens when no capturing listener is attached or the file chooser returns no
        // file.
        if(cl==null) return;
        File f = FileOps.getConstructionFile(dispatcher, ".cap");
        if(f==null) return;
        
        // Returns 1 for the second option, as tested below; any other answer leads to the gzip
        // branch.
        int compress = MessageDialog.showOptions(
            "capture.compress.title",
            "capture.compress.msg",
            "capture.compress.yes",
            "capture.compress.no",
            0, 
            0);
        int details = MessageDialog.askChoice(
            "capture.level.title",
            "capture.level.msg",
            "capture.level.none",
            "capture.level.script",
            "capture.level.points",
            2,
            2,
            null
            );

        PrintWriter o;
        try {
        	// the second option ("no") writes the capture uncompressed
        	if (compress == 1)
        		o = new PrintWriter(new FileWriter(f));
        	else
        		o = new PrintWriter(
        				new OutputStreamWriter(
        						new GZIPOutputStream(
        		        				new FileOutputStream(f)
        		        				)
        		        		)
        		        );
        } catch(java.io.IOException e){
        	logger.warn("could not open file");
            FileOps.reportError("capturetofile", e, f);
            return;
        }
        cl.writeCapture(o, context);

        // Only the third choice (index 2) adds the point list; 0 and 1 write the capture alone.
        if(details>1){
            o.println("//Free Points");
            for(PGElement element : dispatcher.construction.elements){
                if(element instanceof PGPoint){
                    PGPoint elem = (PGPoint)element;
                    o.print("name=");
                    o.print(elem.name);
                    StringBuffer sb= new StringBuffer();
                    // The position is formatted the same way mouse events format theirs and
                    // written straight after the name.
                    CindyMouseEvent.appendPosition(elem.position, sb);
                    o.print(sb);
                    o.println();
                }
            }
        }

        // Closing flushes the writer and, in the compressed case, finishes the gzip stream;
        // without it the file may be incomplete.
        o.close();
	}
    
    private static Logger logger= Logger.getLogger("cinderella.actions.SaveCaptureToFile");
}
