/*
 * Adjusts the script editor whenever its text gains focus. In the "shell" category it clears the
 * localized shell placeholder once, binds shift UP and shift DOWN to history actions and disables
 * the name field. Elsewhere, with no current script, it removes those bindings, enables the name
 * field, and creates and selects a new empty script path in the current category.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.LocalizedStrings;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

class ShellFocusListener implements FocusListener {
    /**
     * Records whether the bindings were added, so they are removed only after they were installed.
     */
    private boolean shortcutsInstalled = false;

    final OpenScriptFrame frame;

    ShellFocusListener(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void focusGained(FocusEvent e) {
        OpenScriptFrame.log.debug("focus gained. curKey = " + frame.session.scriptTree.getCurrentKey()
                + "; script = " + frame.session.scriptTree.getCurrentScript());
        if (frame.session.scriptTree.getCurrentKey().equals("shell")) {
            // The bindings are installed only when the placeholder text is cleared; other shell
            // text leaves them as they are.
            if (frame.editor.getText().equals(LocalizedStrings.getString("scripts.shell"))) {
                frame.editor.setText("");
                frame.inputMap.put(KeyStroke.getKeyStroke("shift UP"), "up");
                frame.inputMap.put(KeyStroke.getKeyStroke("shift DOWN"), "down");
                shortcutsInstalled = true;
            }
            frame.editor.setNameFieldEnabled(false);
        } else if (frame.session.scriptTree.getCurrentScript() == null) {
            if (shortcutsInstalled) {
                frame.inputMap.remove(KeyStroke.getKeyStroke("shift UP"));
                frame.inputMap.remove(KeyStroke.getKeyStroke("shift DOWN"));
                shortcutsInstalled = false;
            }
            frame.editor.setNameFieldEnabled(true);

            boolean isActionScript =
                    frame.session.scriptTree.getCurrentKey().equals("customActionScripts");
            // Uses the CdyCompiler language name for "customActionScripts" and the current
            // scriptLanguage name otherwise.
            String name = isActionScript ?
                    "de.telnetec.parser.CdyCompiler" :
                    frame.scriptLanguage.getName();
            TreePath path =
                    frame.session.createScriptPath(name,
                            null,
                            frame.session.scriptTree.getCurrentKey(),
                            "");

            frame.session.scriptTree.selectPath(path);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
