package de.telnetec.actions.scripting;

import de.telnetec.kernel.UncachedJob;

class NameScriptTask extends UncachedJob {
    final OpenScriptFrame frame;

    NameScriptTask(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void execute() {
        // Passes the current editor text, labelled "Name", to the dispatcher, which adds it to the
        // toolbar as a custom tool action.
        frame.dispatcher.addCustomToolActionToToolbarOnly(frame.editor.getText(), "Name");
    }
}
