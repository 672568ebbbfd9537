/*
 * Receives script events and, for each event, defers a ScriptEventTask that pairs the script and
 * event with the script frame's editor, using SwingUtil.runLater as the editor does for selection
 * updates.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEvent;
import de.telnetec.api.scripting.ScriptEventListener;
import de.telnetec.api.scripting.ScriptEventTask;
import de.telnetec.toolkit.SwingUtil;

class ScriptEventForwarder implements ScriptEventListener {
    final OpenScriptFrame scriptFrame;

    ScriptEventForwarder(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }

    @Override
    public void handleEvent(Script script,
            ScriptEvent evt) {
        SwingUtil.runLater(new ScriptEventTask(script, evt, scriptFrame.editor));
    }
}
