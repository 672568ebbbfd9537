/*
 * Starts a capture session. It saves the construction as a .cdy file next to a chosen .cap file,
 * opens a writer for the .cap file with optional gzip compression, and starts the dispatcher's
 * CapturingListener. It then shows a small window with a recording indicator, a Highlight mode
 * control and a save button. SaveCaptureListener later writes the capture through writer, closes
 * it, and reuses writer and capturePath for an HTML page.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.modes.Mode;
import de.telnetec.ports.CapturingListener;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.FlowColumnLayout;
import de.telnetec.toolkit.RecordingFlag;
import de.telnetec.toolkit.RecordingIndicator;
import de.telnetec.toolkit.ToolButton;

import java.awt.Component;
import java.awt.LayoutManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Open a Capture window.
 */
public class OpenCaptureWindow extends Action {

  static final Logger LOG = Logger.getLogger("de.telnetec.actions.OpenCaptureWindow");
  
  /**
   * Starts as not recording; CaptureObserver watches it, and SaveCaptureListener checks it before
   * stopping capture.
   */
  RecordingFlag recordingFlag = new RecordingFlag("audio.recording", false);

  /**
   * Index chosen in the compression dialog; only 1 writes plain text, and any other value writes
   * gzip.
   */
  private int compressChoice;

  File captureFile;

  CapturingListener capturingListener;

  PrintWriter writer;

  /**
   * Chosen file path without its extension; for example, dir/demo.cap gives dir/demo, from which
   * demo.cdy and later demo.html are named.
   */
  String capturePath;

  @Override
  public void perform(View port, boolean restarting) {
    // Without a listener for this dispatcher, nothing is saved and no file is opened.
    capturingListener = (CapturingListener) CapturingListener.find(dispatcher);
    if(capturingListener == null) {
      LOG.error("no capturing listener found.");
      return;
    }

    // suggest or choose .cdy and .cap filenames
    captureFile = FileOps.getConstructionFile(dispatcher, ".cap");
    if (captureFile != null) {
      capturePath = captureFile.getAbsolutePath();
      capturePath = capturePath.substring(0, capturePath.lastIndexOf('.'));
      // The .cdy copy is written before the compression question, so it exists even if opening the
      // capture writer fails.
      FileOps.saveConstructionTo(dispatcher, new File(capturePath.concat(".cdy")));

      // ask for gzip compression
      compressChoice = MessageDialog.showOptions("capture.compress.title",
                                                 "capture.compress.msg",
                                                 "capture.compress.yes",
                                                 "capture.compress.no",
                                                 0,
                                                 0);
      try {
       
        // second option: write uncompressed
        if (compressChoice == 1) {
          writer = new PrintWriter(new FileWriter(captureFile));
        } else {
          // The gzip data is only complete once this writer is closed, which happens in
          // SaveCaptureListener.
          writer = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(
              new FileOutputStream(captureFile))));
        }
       
      } catch (IOException ex) {
        // On failure the listener is not started and no window or writer exists.
        LOG.error("could not open file");
        FileOps.reportError("capturetofile", ex, captureFile);
        return;
      }

    } else {
      return;
    }

    // Capturing starts only once the file is open, so a cancelled or failed start leaves it as it was.
    capturingListener.start();

    final JFrame captureWindow = new JFrame("Aufnahme");

    LayoutManager layout = new FlowColumnLayout();
    captureWindow.getContentPane().setLayout(layout);
    RecordingIndicator indicator = ComponentFactory.createRecordingIndicator(recordingFlag);
    captureWindow.getContentPane().add((Component) indicator, "c");

    recordingFlag.addObserver(new CaptureObserver(this));

    captureWindow.addWindowListener(new CaptureWindowListener(this));
    
    ToolButton save_capture = ComponentFactory.createButton("save","save.png");
    
    // The listener keeps the window and the view so it can hide the window and write the capture
    // for that view.
    save_capture.addActionListener(new SaveCaptureListener(this, captureWindow, port));

    Mode recorder = dispatcher.modeLoader.load("modes.Highlight()", null);
    captureWindow.getContentPane().add(recorder.getComponent(), "c");
    captureWindow.getContentPane().add((Component) save_capture, "c");

    captureWindow.pack();
    captureWindow.setResizable(false);
    captureWindow.setLocation(100, 100);
    captureWindow.setVisible(true);
  }
 
}
