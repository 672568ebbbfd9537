package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptLogListener;

/**
 * Forwards script log output to the frame's output console, which defers each change.
 */
class ConsoleOutputAdapter implements ScriptLogListener {
    final OpenScriptFrame frame;

    ConsoleOutputAdapter(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void appendCindy(String text) {
        frame.outputView.appendCindy(text);
    }

    @Override
    public void appendError(String text) {
        frame.outputView.appendError(text);
    }

    @Override
    public void replaceText(String text) {
        frame.outputView.replaceText(text);
    }
}
