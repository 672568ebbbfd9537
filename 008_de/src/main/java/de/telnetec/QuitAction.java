/*
 * Command that shuts down the document of the owning WindowCloser's window and exits the
 * application only when no kernel is still active afterwards.
 */
package de.telnetec;

import app.editor.Command;

import de.telnetec.ports.Dispatcher;

	class QuitAction extends Command {
		final WindowCloser owner;
		
		QuitAction(WindowCloser owner) {
			this.owner = owner;
		}
		@Override
		public void execute() {
			owner.appWindow.getDocument().shutdown();
			if(Dispatcher.noKernelsActive())
				owner.application.exit();
		}
	}
