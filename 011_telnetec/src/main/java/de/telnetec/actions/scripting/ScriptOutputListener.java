/*
 * Routes script output, errors and warnings to the matching append method of the script frame's
 * console.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptOutput;

class ScriptOutputListener implements ScriptOutput {
    final OpenScriptFrame scriptFrame;

    ScriptOutputListener(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }


    @Override
    public void output(String msg) {
        scriptFrame.console.appendOutput(msg);
    }

    @Override
    public void error(String msg) {
        scriptFrame.console.appendError(msg);
    }

    @Override
    public void warning(String msg) {
        scriptFrame.console.appendWarning(msg);
    }
}
