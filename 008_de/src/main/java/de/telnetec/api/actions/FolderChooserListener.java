/*
 * Browse-button listener for the HTML publishing panel: it opens a folder chooser that starts from
 * the folder field's text and writes the chosen folder back into that field.
 */
package de.telnetec.api.actions;

import de.telnetec.controls.FileOps;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FolderChooserListener implements ActionListener
{
    final PublishHtmlAction owner;

    FolderChooserListener(PublishHtmlAction owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        String selectedFolder = FileOps.chooseFolder(owner.folderField
                .getText(), "publish.html", (Component) owner.browseButton);
        System.err.println("selectedFolder = " + selectedFolder);
        owner.folderField.setText(selectedFolder);
    }
}
