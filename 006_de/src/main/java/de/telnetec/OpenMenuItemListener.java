package de.telnetec;

import de.telnetec.controls.FileOps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenMenuItemListener implements ActionListener {
	private OpenMenuItem item;
	
	OpenMenuItemListener(OpenMenuItem item) {
		this.item = item;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Saves the construction of this menu bar's dispatcher; the second argument is false.
		FileOps.saveConstruction(item.owner.bar.view.dispatcher,false);
	}
}
