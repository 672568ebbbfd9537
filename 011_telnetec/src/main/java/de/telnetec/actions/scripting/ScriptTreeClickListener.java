/*
 * On each mouse click, asks the script frame's syntax highlighter to run parenthesis highlighting.
 */
package de.telnetec.actions.scripting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScriptTreeClickListener extends MouseAdapter {
    final OpenScriptFrame scriptFrame;

    ScriptTreeClickListener(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }


    @Override
    public void mouseClicked(MouseEvent e) {

        scriptFrame.getSyntaxHighlighter().parenHighlight();
    }
}
