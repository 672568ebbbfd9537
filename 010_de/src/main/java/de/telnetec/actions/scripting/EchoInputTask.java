/*
 * Runnable that echoes one submitted shell input into the console as a numbered line. For example,
 * index 3 with "x=1" gives "in [3]= x=1" followed by a newline.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

class EchoInputTask implements Runnable {
    private final int index;
    private final String text;
    final ScriptConsole console;

    public EchoInputTask(ScriptConsole console, final int index, final String inputCode) {
        this.console = console;
        this.index = index;
        this.text = inputCode;
    }

    @Override
    public void run() {
        try {
            console.document.insertString(console.document.getLength(), "in [" + index + "]= ",
                    console.ioStyle);
            // getLength is read again so the code lands after the prefix just inserted. The prefix
            // uses the io style and the code uses the me style.
            console.document.insertString(console.document.getLength(), text + "\n", console.meStyle);
        } catch (BadLocationException e) {
            ScriptConsole.LOG.error("programming error", e);
        }
    }
}
