/*
 * Follows the same steps as PublishCloseListener but does not publish. It syncs the method, reads
 * its fields and hides the dialog.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class PublishHideListener implements ActionListener
{

    public PublishHideListener(Publish publish, JDialog dialog) {
        this.publish	= publish;
        this.dialog		= dialog;
    }

    public final void actionPerformed(ActionEvent event) {
    	publish.syncMethod(); 
        publish.method.readFields(); 
        dialog.setVisible(false);        
    }

    private final JDialog	dialog;
    private Publish			publish;
    
}
