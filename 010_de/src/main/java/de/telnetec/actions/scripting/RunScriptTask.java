/*
 * UI task that stores a script and a name. When executed, it asks the frame's script host to run
 * that script under that name.
 */
package de.telnetec.actions.scripting;

import de.telnetec.actions.scripting.ScriptTasks.UiTask;
import de.telnetec.api.scripting.Script;

class RunScriptTask extends UiTask {
    final Script script;
    final String name;
    final OpenScriptFrame frame;

    RunScriptTask(OpenScriptFrame frame, Script script, String name) {
        this.script = script;
        this.name = name;
        this.frame = frame;
    }

    @Override
    public void execute() {
        frame.scriptHost.runScript(script, name);
    }
}
