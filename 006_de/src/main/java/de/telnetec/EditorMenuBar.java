/*
 * Editor menu bar that keeps the editor it serves and holds one File menu, whose items reach the
 * editor through this bar.
 */
package de.telnetec;

import de.telnetec.controls.Messages;

import javax.swing.JMenuBar;

final class EditorMenuBar extends JMenuBar {
    final CindyWidgetEditor editor;
    EditorMenuBar(CindyWidgetEditor ed) {
        super();
        this.editor = ed;
        add(new FileMenu(this,
            Messages.getString("widget.file")));
    }
}
