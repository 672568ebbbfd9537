package de.telnetec;

import de.telnetec.controls.FileOps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDialogListener implements ActionListener {
	private CindyWidgetInstance instance;
	
	ShowDialogListener(CindyWidgetInstance instance) {
		this.instance = instance;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Saves the construction of this widget's engine; the second argument is false.
		FileOps.saveConstruction(instance.engine,false);
	}
}
