/*
 * Forwards each ConsoleListener call to the frame's console. appendText, appendError and setText
 * each pass their string unchanged to the console method of the same name.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ConsoleListener;

class ConsoleOutputAdapter implements ConsoleListener {
    final OpenScriptFrame frame;

    ConsoleOutputAdapter(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void appendText(String text) {
        frame.console.appendText(text);
    }

    @Override
    public void appendError(String text) {
        frame.console.appendError(text);
    }

    @Override
    public void setText(String text) {
        frame.console.setText(text);
    }
}
