/*
 * Menu item whose click is handled by an OpenFileListener that is given this item, and through it
 * the menu.
 */
package de.telnetec;

import javax.swing.JMenuItem;

final class LoadMenuItem extends JMenuItem {
    final FileMenu menu;
    LoadMenuItem(FileMenu owner,
                 String caption) {
        super(caption);
        this.menu = owner;
        addActionListener(
            new OpenFileListener(this));
    }
}
