/*
 * Closes the publish dialog and publishes. It syncs the chosen method, reads its field values,
 * hides the dialog, then calls publish on the method.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class PublishCloseListener implements ActionListener
{

    public PublishCloseListener(Publish publish, JDialog dialog) {
        this.publish	= publish;
        this.dialog		= dialog;
    }

    public final void actionPerformed(ActionEvent event) {
    	publish.syncMethod(); 
        publish.method.readFields(); 
        dialog.setVisible(false);        
        publish.method.publish();
    }

    private final JDialog	dialog;
    private Publish			publish;
    
    
}
