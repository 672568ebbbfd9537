/*
 * Action that makes the frame's find dialog visible and then requests focus for it. No name is
 * passed to AbstractAction.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the 'Find...' dialog
 */
class ShowPrimaryPanelAction extends AbstractAction {

    final OpenScriptFrame frame;

    ShowPrimaryPanelAction(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.findDialog.setVisible(true);
        frame.findDialog.requestFocus();
    }
}
