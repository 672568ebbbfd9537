/*
 * A scheduled job whose execute runs the shell input of the owning action's script frame.
 */
package de.telnetec.actions.scripting;

import common.AbstractJob;

class TextEnteredTask extends AbstractJob {
    final TextEnteredAction owner;
    TextEnteredTask(TextEnteredAction owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.scriptFrame.runShellInput();
    }
}
