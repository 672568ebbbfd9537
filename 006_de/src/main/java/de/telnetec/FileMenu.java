/*
 * Builds the File menu with load, save and script-editing items; each item keeps this menu, and
 * the menu keeps its bar, so items can reach the editor.
 */
package de.telnetec;

import de.telnetec.controls.Messages;

import javax.swing.JMenu;

final class FileMenu extends JMenu {
   final EditorMenuBar bar;
   FileMenu(EditorMenuBar owner, String caption) {
       super(caption);
       bar = owner;
       add(new LoadMenuItem(this,
           Messages.getString("widget.load")));
       add(new OpenMenuItem(this,
           Messages.getString("widget.save")));
       add(new ScriptMenuItem(this, "Edit Scripts")
       );
   }
}
