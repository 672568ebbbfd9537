/*
 * Opens a folder chooser when the HTML export panel's browse button is clicked, starting from the
 * folder field's current text, and writes the chosen folder back into that field.
 */
package de.telnetec.api.actions;

import de.telnetec.controls.FileOps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FolderButtonListener implements ActionListener
{
	private HtmlExportPublishingMethod conditionEffect;

	FolderButtonListener(HtmlExportPublishingMethod af)
	{
		conditionEffect = af;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String selectedFolder = FileOps.chooseFolder(conditionEffect.folderField.getText(),
				"publish.html", conditionEffect.browseButton);
		System.err.println("selectedFolder = " + selectedFolder);
		conditionEffect.folderField.setText(selectedFolder);
	}
}
