package de.telnetec;

import de.telnetec.controls.FileOps;

import java.io.File;
import java.security.PrivilegedAction;

final class OpenDocumentAction implements PrivilegedAction {
	private OpenFileListener listener;
	
	OpenDocumentAction(OpenFileListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final Object run() {
		File f;
		// A null file means the chooser was cancelled; nothing is loaded and the view is left as
		// it was.
		if ((f = FileOps.chooseFile(".cdy")) != null) {
			listener.owner.menu.bar.view.dispatcher.
				scaleMode =
					FileOps
						.loadConstruction(
							listener.owner.menu.bar.view.dispatcher,
							(Object) f);
			

			// Serializing must follow the load so the report holds the newly loaded construction,
			// which the view then reloads.
			String report =
				listener.owner.menu.bar.view.serialize(
					listener.owner.menu.bar.view.dispatcher);
			
			listener.owner.menu.bar.view.loadConstruction(report);
			listener.owner.menu.bar.view.panel.revalidate();
			listener.owner.menu.bar.view.panel.repaint();
		}
		// The privileged result is not used.
		return null;
	}
}
