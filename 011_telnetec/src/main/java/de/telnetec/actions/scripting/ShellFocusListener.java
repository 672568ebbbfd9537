/*
 * Reacts to focus reaching the editor. With the shell selected, it replaces the shell hint with an
 * empty text once, binds shift UP and shift DOWN to the "up" and "down" actions, and disables the
 * name field. With a group selected but no script, it removes those bindings if this listener
 * added them, enables the name field and creates an empty script in that group, whose tree path it
 * then expands and selects.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Strings;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

class ShellFocusListener implements FocusListener {

    final OpenScriptFrame scriptFrame;

    ShellFocusListener(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }


    @Override
    public void focusLost(FocusEvent e) {
    }

    /**
     * Per-listener flag, so bindings are removed only when this listener put them in.
     */
    private boolean shellKeysAdded;

    @Override
    public void focusGained(FocusEvent e) {
        OpenScriptFrame.LOGGER.debug("focus gained. curKey = " + scriptFrame.scriptTree.getSelectionKey() + "; script = " + scriptFrame.scriptTree.getSelectedScript());

        if (scriptFrame.scriptTree.getSelectionKey().equals("shell")) {

            // if there is no selected script, and the shell has not been
            // selected into the text area yet, do this now
            if (scriptFrame.editor.getText().equals(
                    Strings.get("scripts.shell"))) {
                scriptFrame.editor.setText("");
                scriptFrame.inputMap.put(KeyStroke
                        .getKeyStroke("shift UP"), "up");
                scriptFrame.inputMap.put(KeyStroke
                        .getKeyStroke("shift DOWN"), "down");
                shellKeysAdded = true;
            }
            scriptFrame.editor.setFieldEnabled(false);
        } else {
            // With a script already selected nothing is done, so focusing a script never creates
            // another one.
            if (scriptFrame.scriptTree.getSelectedScript() == null) {
                // remove bindings for scrolling, so they aren't used when
                // editing a script
                if (shellKeysAdded) {
                    scriptFrame.inputMap
                            .remove(KeyStroke.getKeyStroke("shift UP"));
                    scriptFrame.inputMap
                            .remove(KeyStroke.getKeyStroke("shift DOWN"));
                    shellKeysAdded = false;
                }

                scriptFrame.editor.setFieldEnabled(true);

                boolean customActionScripts = scriptFrame.scriptTree
                        .getSelectionKey().equals("customActionScripts");

                String compilerKey = null;
                // Custom action scripts always use the fixed compiler class name; other groups use
                // the name chosen in the compiler chooser.
                if (customActionScripts) {
                    compilerKey = "de.telnetec.parser.CdyCompiler";
                } else {
                    compilerKey = scriptFrame.compilerChooser.getCompilerName();
                }

                TreePath path = scriptFrame.scriptManager.createScript(
                        compilerKey,
                        null,
                        scriptFrame.scriptTree.getSelectionKey(), "");
                // Selecting the new path makes the tree report it, so the editor switches to the
                // created script.
                scriptFrame.scriptTree.expandAndSelect(path);
            }
        }
    }
}
