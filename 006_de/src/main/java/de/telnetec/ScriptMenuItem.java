package de.telnetec;

import javax.swing.JMenuItem;

final class ScriptMenuItem extends JMenuItem {
	final FileMenu owner;
	
	ScriptMenuItem(FileMenu owner,String name) {
		super(name);
		this.owner = owner;
		addActionListener(new ScriptMenuItemListener(this));
	}
}
