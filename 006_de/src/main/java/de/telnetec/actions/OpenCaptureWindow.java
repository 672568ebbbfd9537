/*
 * Starts recording captured events into a .cap file and opens a small control window. perform
 * finds the dispatcher's CaptureListener and asks for a capture file. It saves the construction
 * beside that file as a .cdy with the same base name, asks whether to compress, and opens a plain
 * or gzip writer. It then prepares the listener and builds a frame with a recording toggle, the
 * highlight mode's component and a save button. The fields hold this state for the listener
 * objects built with this action.
 */
package de.telnetec.actions;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.CaptureListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.ToggleComponent;
import de.telnetec.toolkit.ToggleFlag;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * opens a window to record and save captured events.
 */
@Application
public class OpenCaptureWindow extends CindyAction {
    static final Logger log = Logger.getLogger(OpenCaptureWindow.class
        .getName());

    /**
     * Starts false; the toggle in the frame shows it and CaptureObserver observes it.
     */
    ToggleFlag recording = new ToggleFlag("audio.recording", false);

    /**
     * Answer of the compression dialog; only NO_OPTION gives an uncompressed file.
     */
    private int compressMode;

    /**
     * Set on each perform; writer and listener are held in fields so objects given this action can
     * reach them.
     */
    File captureFile;

    CaptureListener listener;

    PrintWriter writer;

    String captureFileName;

    @Override
    public final void perform(final ViewPort port, final boolean shifted) {
        listener = (CaptureListener) CaptureListener.find(dispatcher);
        if (listener == null) {
            log.error("no capturing listener found.");
            return;
        }
        captureFile = FileOps.getConstructionFile(dispatcher, ".cap");
        if (captureFile == null) {
            return;
        }
        captureFileName = captureFile.getAbsolutePath();
        // Strips the extension, so a path ending in demo.cap gives a construction path ending in
        // demo.cdy.
        captureFileName = captureFileName.substring(0, captureFileName
            .lastIndexOf('.'));
        File cindyFile = new File(captureFileName.concat(".cdy"));
        FileOps.writeConstructionFile(dispatcher, cindyFile);
        compressMode = MessageDialog.showTwoButtonDialog("capture.compress.title",
            "capture.compress.msg", "capture.compress.yes",
            "capture.compress.no", 0, JOptionPane.YES_OPTION);
        try {
            // Any answer other than NO_OPTION selects gzip compression.
            if (compressMode == JOptionPane.NO_OPTION) {
                writer = new PrintWriter(new FileWriter(captureFile));
            } else {
                writer = new PrintWriter(new OutputStreamWriter(
                    new GZIPOutputStream(new FileOutputStream(captureFile))));
            }
        } catch (IOException ex) {
            // If the file cannot be opened, this is shown and no window is shown, although the .cdy
            // file was already written.
            log.error("could not open file");
            FileOps.reportIoError("capturetofile", ex, captureFile);
            return;
        }
        // prepare runs only once the file is open, so a cancelled or failed start keeps the capture.
        listener.prepare();

        // make window
        JFrame recordFrame = new JFrame("Aufnahme");
        recordFrame.getContentPane().setLayout(new EasyLayout());
        ToggleComponent audioIndicator = ComponentFactory.createToggle(recording);
        recordFrame.getContentPane().add((Component) audioIndicator, "c");

        // add action listeners

        recording.addObserver(new CaptureObserver(this, (byte) 0));
        // Receives this action, whose fields hold the writer and the listener.
        recordFrame.addWindowListener(new CloseCaptureListener(this));
        ActionButton saveButton = ComponentFactory.createButton("save", "save.png");
        // The save listener gets the frame and the port as well as this action.
        saveButton.addActionListener(new SaveCaptureListener(this, recordFrame, port));
        // The highlight function is looked up by its signature string, and its result is used
        // directly, with no null check.
        CindyFunction highlight = dispatcher.menuLoader.findFunction(
                "modes.Highlight()", null);
        Container contentPane = recordFrame.getContentPane();
        ModeBase highlightMode = (ModeBase) highlight;
        contentPane.add(highlight.createComponent(true), "c");
        recordFrame.getContentPane().add((Component) saveButton, "c");
        recordFrame.pack();
        // The window is fixed in size and placed at 100,100 on the screen.
        recordFrame.setResizable(false);
        recordFrame.setLocation(100, 100);
        recordFrame.setVisible(true);
    }

}
