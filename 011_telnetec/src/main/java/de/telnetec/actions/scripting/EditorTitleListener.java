/*
 * Listens for dispatcher file-name changes and rebuilds the editor window's title from the
 * dispatcher's window-title text for the localized "scripteditor" string.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Intl;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.FilenameChangeListener;

import java.awt.Window;

import javax.swing.JFrame;

/**
 * Keeps the editor window title in step with the dispatcher's file name.
 */
class EditorTitleListener implements FilenameChangeListener {
    final Window window;
    final OpenScriptFrame scriptFrame;

    EditorTitleListener(OpenScriptFrame scriptFrame, Window window) {
        this.scriptFrame = scriptFrame;
        this.window = window;
    }

    @Override
    public void filenameChanged(Dispatcher c) {
        // Only a JFrame has a settable title here; any other Window type keeps its current title
        // and the event is ignored.
        if (window instanceof JFrame) {
            ((JFrame) window).setTitle(c.getFilenameForWindowTitle(Intl
                    .getString("scripteditor")));
        }
    }
}
