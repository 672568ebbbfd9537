/*
 * Runnable that appends text to the end of the console document in the error style.
 * ScriptConsole.appendError schedules it through WindowUtil.invoke, and an offset failure is only
 * logged.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

class AppendErrorTask implements Runnable {
    private final String text;
    final ScriptConsole console;

    public AppendErrorTask(ScriptConsole console, String newText) {
        this.console = console;
        this.text = newText;
    }

    @Override
    public void run() {
        try {
            console.document.insertString(console.document.getLength(), text, console.errorStyle);
        } catch (BadLocationException e) {
            ScriptConsole.LOG.error("programming error", e);
        }
    }
}
