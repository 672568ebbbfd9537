/*
 * Action that makes the frame's replace dialog visible and then requests focus for it. No name is
 * passed to AbstractAction.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the 'Replace...' dialog
 */
class ShowSecondaryPanelAction extends AbstractAction {

    final OpenScriptFrame frame;

    ShowSecondaryPanelAction(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.replaceDialog.setVisible(true);
        frame.replaceDialog.requestFocus();
    }
}
