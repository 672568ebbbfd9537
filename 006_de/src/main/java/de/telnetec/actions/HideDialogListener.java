/*
 * Only hides the given dialog when its action fires, without disposing it, so it can be shown
 * again; the parent is not used.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class HideDialogListener implements ActionListener
{
    HideDialogListener(Publish parent, JDialog dialog) { this.dialog = dialog; }
    public final void actionPerformed(ActionEvent ev) { dialog.setVisible(false); }
    
    private JDialog  dialog;
    
}
