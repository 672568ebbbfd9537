/*
 * Action listener that dismisses a dialog without any further work, hiding it and then disposing
 * it so its window resources are released.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CloseDialogListener implements ActionListener {
    final JDialog dialog;
    final MakeButtonFromClipboard owner;
    
    CloseDialogListener(MakeButtonFromClipboard o,JDialog dialog2) {
       dialog=dialog2;
       owner=o;
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        dialog.hide();
        dialog.dispose();
    }
}
