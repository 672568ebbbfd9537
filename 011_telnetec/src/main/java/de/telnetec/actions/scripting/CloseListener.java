package de.telnetec.actions.scripting;

import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
    final OpenScriptFrame scriptFrame;

    CloseListener(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }

    /**
     * Marks the script assignments as interrupted, then interrupts the job queue.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        scriptFrame.ass.interrupted = true;
        Dispatcher.jobs.interrupt();
    }
}
