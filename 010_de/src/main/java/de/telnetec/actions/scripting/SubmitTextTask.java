/*
 * UI task posted by EnterTextAction. When executed, it makes that action's frame submit the
 * current shell input.
 */
package de.telnetec.actions.scripting;

import de.telnetec.actions.scripting.ScriptTasks.UiTask;

class SubmitTextTask extends UiTask {
    final EnterTextAction owner;

    SubmitTextTask(EnterTextAction owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.frame.submitShellInput();
    }
}
