/*
 * Focus listener that prepares the editor when it gains focus. With "shell" selected, it clears
 * the shell placeholder text, binds shift UP/DOWN to the action names "up" and "down", and makes
 * the editor editable. With another key and no current script, it removes those bindings, makes
 * the editor editable and selects a tree path for the key.
 */
package de.telnetec.actions.scripting;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import de.telnetec.controls.Messages;

class ShellFocusListener implements FocusListener {
    /**
     * Records whether this listener added the shift bindings, so it removes only bindings it put
     * there itself.
     */
    private boolean keysInstalled;
    final OpenScriptFrame frame;

    ShellFocusListener(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void focusGained(FocusEvent e) {
        OpenScriptFrame.log.debug("focus gained. curKey = " + frame.scriptHost.selection.currentKey() +
                "; script = " + frame.scriptHost.selection.currentScript());
        if (frame.scriptHost.selection.currentKey().equals("shell")) {

            // Keys are bound only while the placeholder text is still showing, so focus returning
            // after typing leaves the editor text untouched.
            if (frame.editor.getText().equals(Messages.get("scripts.shell"))) {
                frame.editor.setText("");
                frame.keyMap.put(KeyStroke.getKeyStroke("shift UP"), "up");
                frame.keyMap.put(KeyStroke.getKeyStroke("shift DOWN"), "down");
                keysInstalled = true;
            }
            // The shell leaves the editor editable.
            frame.editor.setEditable(true);
        } else {
            if (frame.scriptHost.selection.currentScript() == null) {
                if (keysInstalled) {
                    frame.keyMap.remove(KeyStroke.getKeyStroke("shift UP"));
                    frame.keyMap.remove(KeyStroke.getKeyStroke("shift DOWN"));
                    keysInstalled = false;
                }
                frame.editor.setEditable(true);
                boolean isCustom = frame.scriptHost.selection.currentKey().equals("customActionScripts");
                // For "customActionScripts" the path is looked up under the CdyCompiler class
                // name, and otherwise under the current script's class name.
                TreePath path = frame.scriptHost.findPath(
                        isCustom ? "de.telnetec.parser.CdyCompiler" : frame.currentScript.getClassName(),
                        null, frame.scriptHost.selection.currentKey(), "");
                frame.scriptHost.selection.setSelectedPath(path);
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
