/*
 * Saves a capture. It resets a running recording, hides the capture frame and writes the
 * listener's content to the window's writer. It then writes an HTML page with applet tags for the
 * .cap file and shows a success message.
 */
package de.telnetec.actions;

import analyzer.CaptureSupport;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class SaveCaptureListener implements ActionListener
{
    SaveCaptureListener(OpenCaptureWindow parent, JFrame frame, ViewPort host)
        { this.window = parent; this.frame = frame; this.host = host; }

    public final void actionPerformed(ActionEvent ev)
    {
    	// While recording is enabled, the listener and capture support are reset before anything
    	// is written.
    	if (window.recording.enabled) { 
    		window.listener.clear();    
    		CaptureSupport.reset();
    	}

        frame.setVisible(false);
        window.listener.writeTo(window.writer, host);
        window.writer.close();
        
        // Replaces the window's writer with one for captureFileName plus .html. If opening fails,
        // the error is logged and the method returns without the success message.
        try { window.writer = new PrintWriter(new FileWriter(window.captureFileName + ".html")); }
        catch (IOException ex) { OpenCaptureWindow.LOG.error(ex); return; }

        window.port.writeAppletTags(window.writer, window.captureFileName + ".cap");
        window.writer.close();
        
        MessageDialog.showMessageWithIcon(FileOps.chooseFolder("savesuccessTitle", "", window.captureFile), 
                                          FileOps.chooseFolder("savesuccessMsg", "", window.captureFile), 
                                          null, JOptionPane.INFORMATION_MESSAGE);
    }

    private OpenCaptureWindow window;
    private JFrame      frame;
    private ViewPort    host;

}
