/*
 * Starts a recording session: after the user picks a .cap file, it saves the current construction
 * beside it as a .cdy, clears the capturing listener and opens a small window with an audio
 * toggle, the Highlight mode toolbar and a save button. While the window is open, the capturing
 * listener keeps collecting events, and the audio toggle adds audio start and stop events to them.
 * Pressing save writes the collected events to the .cap (plain or gzip, chosen in a dialog) and
 * then writes a .html page for the capture under the same prefix.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.modes.Mode;
import de.telnetec.ports.CapturingGenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.ObservableBool;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.audio.AudioManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class OpenCaptureWindow extends Action {
	private static final Logger cat=Logger.getLogger("de.telnetec.actions.OpenCaptureWindow"); 
    /**
     * Bound to the audio toggle button; the AudioOnOffListener reacts to each change of this
     * value, and the save button reads it to see whether a recording is still running.
     */
    private ObservableBool recordingAudio = new ObservableBool("audio.recording", false);
    /**
     * Ensures only one AudioOnOffListener is attached to recordingAudio, however often doIt runs
     * on this instance; a second observer would start and stop audio twice for each toggle.
     */
    private boolean audioObserverAdded;

    public void doIt(ViewPort myPort, boolean shiftdown) {
        // Without a capturing listener on this dispatcher, the action stops before any dialog
        // appears.
        cgl=(CapturingGenericListener)CapturingGenericListener.getListener(dispatcher);
        if(cgl==null) {
            cat.error("no capturing listener found.");
            return;
        }
        
        file=FileOps.showSaveDialog(dispatcher,".cap");
        if(file==null) return;
        // The prefix is the chosen path without its last extension, e.g. /home/u/demo.cap gives
        // /home/u/demo, which later names demo.cdy and demo.html.
        prefix=file.getAbsolutePath();
        prefix=prefix.substring(0,prefix.lastIndexOf('.'));

        // The construction is saved before the compression question and before the .cap is opened,
        // so a later cancel or error still leaves the .cdy on disk.
        FileOps.save(dispatcher, new File(prefix.concat(".cdy")));
        
        compress=MessageDialog.show2ButtonDialog("capture.compress.title",
                "capture.compress.msg", "capture.compress.yes",
                "capture.compress.no", MessageDialog.FOCUS_ON_BUTTON1, 0);

        try {
            // A dialog result of 1 writes plain text; any other result wraps the file in a
            // GZIPOutputStream.
            if(compress==1)
                out=new PrintWriter(new FileWriter(file));
            else
                out=new PrintWriter(new OutputStreamWriter
                    (new GZIPOutputStream(new FileOutputStream(file))));
        } catch (IOException e) {
            // If the file cannot be opened, this is shown and no window appears, but the .cdy
            // saved above remains.
            cat.error("could not open file");
            FileOps.error("capturetofile", e, file);
            return;
        }
        // The capture so far is dropped only now, so a cancelled or failed start keeps it.
        cgl.reset();
        // Final copies for the anonymous listeners, since the fields are overwritten by a later
        // doIt and out is reassigned by the save handler itself.
        final PrintWriter capOut=out;
        final String capPrefix=prefix;
        final File capFile=file;

final JFrame frame=new JFrame("Aufnahme");
        frame.getContentPane().setLayout(new EasyLayout());

        CButton audiobutton=UI.createToggleButton(recordingAudio);
        frame.getContentPane().add((Component) audiobutton,"c");
        // Checked per instance, so the observer is added on the first doIt only.
        if(!audioObserverAdded) {
            recordingAudio.addObserver(new AudioOnOffListener());
            audioObserverAdded=true;
        }
        // Closing the window only disposes it and closes the .cap writer; nothing is written.
        // Only the save button writes the capture.
        frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    we.getWindow().setVisible(false);
                    we.getWindow().dispose();
                    capOut.close();
                }
        });
        
        CButton savebutton = UI.createButton("save","save.png");
        savebutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // If audio is still on at save time, a stop event is added before writing, so the
                // written capture has a matching stop for its start.
                if(recordingAudio.getValue()) {
                    cgl.addAudioStopEvent();
                    AudioManager.stopRecording();
                }
                frame.setVisible(false);
                // Writes the collected events to the .cap writer opened in this doIt, then closes
                // it.
                cgl.write(capOut, myPort);
                capOut.close();

                try {
                    // Reuses the out field for the HTML writer. If it cannot be opened, the .cap
                    // is already written and closed, and no success message is shown.
                    out=new PrintWriter(new FileWriter(capPrefix+".html"));
                } catch (IOException e1) {
                    cat.error(e1);
                    return;
                }

                // The page refers to the capture by prefix plus .cap, the name derived from the
                // chosen file.
                dispatcher.toCaptureHTML(out, capPrefix+".cap");
                out.close();

                MessageDialog.
                    showMessageNoIntl(FileOps.filemessage("savesuccessTitle","",capFile),
                    FileOps.filemessage("savesuccessMsg","",capFile),
                    null, 1);
                
            }
        });
        
        // The Highlight mode toolbar sits in the capture window between the audio toggle and the
        // save button.
        Mode highlight=dispatcher.cffactory.mode("modes.Highlight()",null);
        frame.getContentPane().add(highlight.getToolbarRepresentation(),"c");
        frame.getContentPane().add((Component) savebutton,"c");

        // Packed to its content size, then fixed in size and placed at screen position 100,100.
        frame.pack();
        frame.setResizable(false);
        frame.setLocation(100, 100);
        frame.setVisible(true);
    }
    
    /**
     * These fields hold the session of the latest doIt. The audio listener reads them when its
     * events fire; each window's save button uses the writer, prefix and file of its own doIt.
     */
    private PrintWriter out;
    private CapturingGenericListener cgl;
    private File file;
    private String prefix;
    private int compress;
 
    /**
     * On switch-on, starts a recording named from the current prefix and logs an audio event with
     * the file name that AudioManager returns; on switch-off, logs a stop event before stopping
     * the recorder.
     */
    private class AudioOnOffListener implements Observer {
         public void update(Observable o, Object arg) {
            if(recordingAudio.getValue()) {
                final String filename = AudioManager.startRecording(prefix);
                cgl.addAudioEvent(filename);
            }
            else {
                cgl.addAudioStopEvent();
                AudioManager.stopRecording();
            }
        }      
    }
}
