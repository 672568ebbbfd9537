/*
 * Inserts a double-quote character at the editor's caret, then asks the script frame's syntax
 * highlighter to re-highlight locally so the new quote is styled along with its surrounding text.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ClearAction extends AbstractAction {

    final OpenScriptFrame scriptFrame;

    ClearAction(
            OpenScriptFrame scriptFrame,
            String key) {
        super(key);
        this.scriptFrame = scriptFrame;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        scriptFrame.editor.insertQuote();
        scriptFrame.getSyntaxHighlighter().textHighlightLocal();
    }

}
