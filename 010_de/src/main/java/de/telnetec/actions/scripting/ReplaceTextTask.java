/*
 * Runnable that replaces the whole console document with new text in the cindy style.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

class ReplaceTextTask implements Runnable {
    private final String text;
    final ScriptConsole console;

    public ReplaceTextTask(ScriptConsole console, String newText) {
        this.console = console;
        this.text = newText;
    }

    @Override
    public void run() {
        try {
            int length = console.document.getLength();
            // Removes everything from offset 0 before inserting at 0, so no earlier text survives.
            // A BadLocationException is only logged.
            console.document.remove(0, length);
            console.document.insertString(0, text, console.cindyStyle);
        } catch (BadLocationException e) {
            ScriptConsole.LOG.error("Bad Location", e);
        }
    }
}
