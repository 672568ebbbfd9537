/*
 * Ends a capture session from the save button. It stops capturing if still recording, hides the
 * window, and writes the capture to the .cap writer. It then reuses owner.writer for an HTML file
 * with applet tags and reports success.
 */
package de.telnetec.actions;

import app.editor.CaptureFlusher;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.View;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFrame;

class SaveCaptureListener implements ActionListener {

  final OpenCaptureWindow owner;
  
  final JFrame frame;
  
  final View port;
  
  SaveCaptureListener(OpenCaptureWindow owner, JFrame frame, View port) {
    this.owner = owner;
    this.frame = frame;
    this.port = port; 
  }
  
  public void actionPerformed(ActionEvent e) {
    
    if (owner.recordingFlag.isRecording()) {
      owner.capturingListener.stop();
      CaptureFlusher.flush();
    }
    frame.setVisible(false);

    owner.capturingListener.writeCapture(owner.writer, port);
    // Closing here completes the .cap file, including the gzip trailer when compression was
    // chosen.
    owner.writer.close();
    try {
      owner.writer = new PrintWriter(new FileWriter(owner.capturePath + ".html"));
    } catch (IOException ex) {
      OpenCaptureWindow.LOG.error(ex);
      // If the HTML file cannot be opened, the .cap file is already saved, but no message is
      // shown.
      return;
    }
    // For example, capturePath dir/demo writes tags for dir/demo.cap into dir/demo.html.
    owner.dispatcher.writeCaptureAppletTags(owner.writer, owner.capturePath + ".cap");
    owner.writer.close();
    MessageDialog.showMessage(FileOps.expandFileTokens("savesuccessTitle", "", owner.captureFile),
                              FileOps.expandFileTokens("savesuccessMsg", "", owner.captureFile),
                              null,
                              1); 
  }

}
