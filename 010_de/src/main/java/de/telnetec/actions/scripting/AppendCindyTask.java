/*
 * Runnable that appends text to the end of the console document in the cindy style. Before
 * appending, it trims the oldest text once the document passes a size cap.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

class AppendCindyTask implements Runnable {
    private final String text;
    private static final int MAX_LENGTH = 100000;
    final ScriptConsole console;

    public AppendCindyTask(ScriptConsole console, String newText) {
        this.console = console;
        this.text = newText;
    }

    @Override
    public void run() {
        try {
            if (console.document.getLength() > MAX_LENGTH) {
                // Keeps only the newest MAX_LENGTH / 2 characters. For example, a length of 100010
                // removes the first 50010 characters and leaves 50000.
                console.document.remove(0, console.document.getLength() - MAX_LENGTH / 2);
            }
            console.document.insertString(console.document.getLength(), text, console.cindyStyle);
        } catch (BadLocationException e) {
            ScriptConsole.LOG.error("programming error", e);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
