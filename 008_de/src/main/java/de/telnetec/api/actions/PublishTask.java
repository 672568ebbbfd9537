/*
 * Runs one full blog publish for its owner: upload the construction under a unique name, create a
 * post that refers to it, then assign categories and offer to open the result.
 */
package de.telnetec.api.actions;

import app.editor.Command;

import de.telnetec.controls.FileOps;
import de.telnetec.controls.MessageDialog;

class PublishTask extends Command {

	final MetaBloggerPublishingMethod owner;

	PublishTask(MetaBloggerPublishingMethod aOwner) {
		super();
		owner = aOwner;
	}

	@Override
	public void execute() {
		owner.createClient();
		// Builds the name from the current millisecond time, for example 12345 gives
		// CDY-12345.cdy, with any spaces stripped.
		String uniqueFileName = FileOps.replaceAll("CDY-" + System.currentTimeMillis() + ".cdy", " ", "");
		if (!owner.uploadFile(uniqueFileName)) {
			return;
		}
		Object newPostID = owner.createPost(uniqueFileName);
		if (newPostID == null) {
			return;
		}
		// The settings are saved only after a post succeeds, so the next addControls starts from
		// these values.
		owner.document.setFileTitle(owner.userField.getText());
		owner.document.setAboutTitle(owner.urlField.getText());
		owner.document.setHelpTitle(owner.blogIdField.getText());
		owner.assignCategories(newPostID);
		int result = MessageDialog.showOptions("posttoblog.successtitle", "posttoblog.success", "blogpreview", "OK", 1, 1);
		// Only a result of 0 opens the new post's permalink.
		if (result == 0) {
			owner.openPermalink(newPostID);
		}
	}

}
