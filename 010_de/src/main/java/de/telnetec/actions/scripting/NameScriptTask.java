package de.telnetec.actions.scripting;

import de.telnetec.actions.scripting.ScriptTasks.UiTask;

class NameScriptTask extends UiTask {
    final OpenScriptFrame frame;

    NameScriptTask(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void execute() {
        // Passes the current editor text, labelled "Name", to the script store.
        frame.scriptStore.askFor(frame.editor.getText(), "Name");
    }
}
