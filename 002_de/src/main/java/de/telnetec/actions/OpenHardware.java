/*
 * Shows the single hardware-view frame, building it on the first call only, and gives keyboard
 * focus to the dispatcher's hardware view.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JFrameWrapper;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class OpenHardware extends Action {

    public void doIt(ViewPort myPort, boolean shiftdown) {
        // The frame is kept in a field, so later calls reuse the same window and its content.
        if(frame==null) {
            frame=createHard();
        }
        if(frame!=null) {
            frame.show();
        }
        // Focus is requested on each call, after the frame is shown.
        dispatcher.hardwareview.requestFocus();
    }
    
    private JFrameWrapper frame=null;
    private JFrameWrapper createHard() {
        // Must run before the view is added to the content pane, which reads
        // dispatcher.hardwareview.
        dispatcher.createHardwareView();
        // Assigns the field as well as returning the frame; doIt stores the same object again.
        frame=UI.createFrame("Hardware View", "hardware");
        frame.setIconImage(ResourceImage.getImage("icon.32.png"));
        frame.setSize(500,500);

        WindowListener l = new WindowAdapter() {
            // Closing only hides the frame, so the next doIt shows the same window again.
            public void windowClosing(WindowEvent e){
                Frame c=(Frame)e.getSource();
                c.setVisible(false); 
            }
        };
        frame.addWindowListener(l);
        frame.getContentPane().add("Center",dispatcher.hardwareview);
        return frame;   
    } 
}
