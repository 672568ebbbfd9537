/*
 * Runs one script as a scheduled job. The script and its key are fixed when the task is built, and
 * execute passes them to the script manager reached through the owning action's script frame.
 */
package de.telnetec.actions.scripting;

import common.AbstractJob;
import de.telnetec.api.scripting.Script;

class ScriptRunTask extends AbstractJob {
    final Script script;
    final String scriptKey;
    final RunScriptAction owner;
    ScriptRunTask(
            RunScriptAction owner,
            Script script,
            String scriptKey) {
        this.owner = owner;
        this.script = script;
        this.scriptKey = scriptKey;
    }
    @Override
    public void execute() {
        owner.scriptFrame.scriptManager.runScript(script,
                scriptKey);
    }
}
