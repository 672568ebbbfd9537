/*
 * Console support that only passes the text component to its superclass; install and uninstall do
 * nothing.
 */
package matrix;

import de.telnetec.api.scripting.ScriptConsoleSupport;

import javax.swing.text.JTextComponent;

public class CdyEditor extends ScriptConsoleSupport {
    public CdyEditor(JTextComponent text) {
        super(text);
    }

    @Override
    public void install() {
    }

    @Override
    public void uninstall() {
    }
}
