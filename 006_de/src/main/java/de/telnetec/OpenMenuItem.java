package de.telnetec;

import javax.swing.JMenuItem;

final class OpenMenuItem extends JMenuItem {
	final FileMenu owner;
	
	/**
	 * Despite the class name, its listener saves the current construction.
	 */
	OpenMenuItem(FileMenu owner,String name) {
		super(name);
		this.owner = owner;
		addActionListener(new OpenMenuItemListener(this));
	}
}
