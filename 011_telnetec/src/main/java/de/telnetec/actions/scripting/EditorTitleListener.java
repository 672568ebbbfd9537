package de.telnetec.actions.scripting;

import de.telnetec.controls.Strings;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.FilenameListener;

import java.awt.Window;

import javax.swing.JFrame;

/**
 * Keeps the editor window title in step with the port's file name.
 */
class EditorTitleListener implements FilenameListener {
    final Window window;
    final OpenScriptFrame scriptFrame;

    EditorTitleListener(OpenScriptFrame scriptFrame, Window window) {
        this.scriptFrame = scriptFrame;
        this.window = window;
    }

    @Override
    public void filenameChanged(AlgorithmPort c) {
        // Only a JFrame carries a title. Any other window is left as it is.
        if (window instanceof JFrame) {
            ((JFrame) window).setTitle(c.getTitle(Strings
                    .get("scripteditor")));
        }
    }
}
