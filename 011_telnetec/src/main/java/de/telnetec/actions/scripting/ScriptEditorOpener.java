/*
 * Shows the script editor window, creating it when needed. It first reuses a window already held
 * by the frame, then one stored in the script manager, and only otherwise builds a new window,
 * stores it in the manager, lets the script frame fill it, sizes it and registers it before
 * showing it.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Strings;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.SwingUtil;

import java.awt.Window;

import javax.swing.JFrame;

class ScriptEditorOpener implements Runnable {
    final OpenScriptFrame scriptFrame;

    ScriptEditorOpener(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }

    @Override
    public void run() {
        if (scriptFrame.editorWindow == null) {
            // The script manager's stored window is reused before any new one is built.
            scriptFrame.editorWindow = scriptFrame.scriptManager.getEditorWindow();
            if (scriptFrame.editorWindow != null) {
                scriptFrame.editorWindow.setVisible(true);
            } else {
                // create the new editor window
                scriptFrame.editorWindow = GuiFactory.createWindow(scriptFrame.port.getTitle(Strings.get("scripteditor")), "scripteditor");
                if (scriptFrame.editorWindow instanceof JFrame) {
                    // Only a JFrame can be stored, so other window types are not stored for reuse.
                    scriptFrame.scriptManager.setEditorWindow((JFrame) scriptFrame.editorWindow);
                }
                Window ts = scriptFrame.editorWindow;

                scriptFrame.initWindow(ts);

                // A window narrower or lower than 100 pixels is packed to its preferred size.
                // Example: bounds of 80 by 400 trigger pack, while 300 by 400 keep their size.
                if (ts.getBounds().width < 100
                        || ts.getBounds().height < 100) {
                    ts.pack();
                }

                if (scriptFrame.editorWindow instanceof JFrame) {
                    SwingUtil.registerFrame((JFrame) scriptFrame.editorWindow);
                }
                scriptFrame.editorWindow.setVisible(true);

            }
        } else {
            scriptFrame.editorWindow.setVisible(true);
        }
    }
}
