/*
 * Creating a ModeChooser creates a modal dialog, owned by the frame of the application's frontmost
 * window, and a new panel.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.toolkit.UI;
import de.telnetec.toolkit.swingimpl.JDialogWrapper;

import javax.swing.JPanel;

public class ModeChooser {
	public ModeChooser(String name, CindyFunction[] functions) {
		JDialogWrapper dialog = UI.createDialog(Application.getApplication().getFrontmostWindow().getFrame(), "modechooser");
		dialog.setModal(true);
		JPanel panel = new JPanel();
		
	}
}
