/*
 * Hides and disposes the dialog given at construction each time its action fires; the parent
 * argument is not used.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CloseDialogListener implements ActionListener
{
    CloseDialogListener(MakeButtonFromClipboard parent, JDialog dialog) { this.dialog = dialog; }
    public final void actionPerformed(ActionEvent ev) { dialog.hide(); dialog.dispose(); }
    
    private JDialog  dialog;
    
}
