package de.telnetec.actions.scripting;

import de.telnetec.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
    final OpenScriptFrame scriptFrame;

    CloseListener(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }

    /**
     * Marks the script manager as interrupted, then interrupts the application scheduler.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        scriptFrame.scriptManager.interrupted = true;
        Application.scheduler
                .interrupt();
    }
}
