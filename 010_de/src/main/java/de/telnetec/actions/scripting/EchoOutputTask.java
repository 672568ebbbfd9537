/*
 * Runnable that writes one numbered result into the console. "out[n]= " uses the io style, then
 * the result and a space use the cindy style.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

class EchoOutputTask implements Runnable {
    private final int index;
    private final String text;
    final ScriptConsole console;

    public EchoOutputTask(ScriptConsole console, final int cnt, final String resultString) {
        this.console = console;
        this.index = cnt;
        this.text = resultString;
    }

    @Override
    public void run() {
        try {
            console.document.insertString(console.document.getLength(), "out[" + index + "]= ", console.ioStyle);
            console.document.insertString(console.document.getLength(), text + " ", console.cindyStyle);
            // Closes the entry with " \n" in the small dark red separator style, so the next entry
            // starts on a new line.
            console.document.insertString(console.document.getLength(), " \n", console.sepStyle);
        } catch (BadLocationException e) {
            ScriptConsole.LOG.error("programming error", e);
        }
    }
}
