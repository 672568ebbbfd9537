/*
 * Keeps the export owner's current publishing method in step with a selection control. Selecting
 * an item deselects the old method and clears the settings panel, then installs, initializes and
 * shows the new method's settings. Deselecting clears the method and its settings. The dialog is
 * repacked after each change to fit the panel.
 */
package de.telnetec.actions;

import de.telnetec.api.actions.PublishingMethod;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

class ExportHTMLItemListener implements ItemListener {
	final JPanel panel;

	private JDialog dialog;

	final ExportHTML owner;

	public ExportHTMLItemListener(ExportHTML exportHTML, JDialog dialog,
			JPanel panel) {
		this.owner = exportHTML;
		this.dialog = dialog;
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent ie) {
		switch (ie.getStateChange()) {
		case ItemEvent.SELECTED:
			if (owner.getCurrentMethod() != null) {
				owner.getCurrentMethod().deselect();
				panel.removeAll();
			}
			owner.setCurrentMethod((PublishingMethod) ie.getItem());
			owner.getCurrentMethod().init(owner.dispatcher);
			owner.getCurrentMethod().addCustomSettings(panel);
			dialog.pack();
			break;
		case ItemEvent.DESELECTED:
			owner.getCurrentMethod().deselect();
			panel.removeAll();
			owner.setCurrentMethod(null);
			dialog.pack();
			break;
		default:
		}
	}
}
