/*
 * Command submitted by EnterKeyAction when the shell is selected; it runs the frame's
 * runShellCommand.
 */
package de.telnetec.actions.scripting;

import app.editor.Command;

class ShellRunTask extends Command {
    final EnterKeyAction action;
    ShellRunTask(EnterKeyAction action) {
        this.action = action;
    }
    @Override
    public void run() {
        action.frame.runShellCommand();
    }
}
