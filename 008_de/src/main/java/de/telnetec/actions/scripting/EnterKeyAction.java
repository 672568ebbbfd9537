package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import de.telnetec.ports.Dispatcher;

/**
 * Bound to "textEntered" and to the play button. If the selected entry is the
 * shell, the editor text is run as a shell command, otherwise the script is
 * submitted.
 */
class EnterKeyAction extends AbstractAction {
    final OpenScriptFrame frame; 
	public EnterKeyAction(OpenScriptFrame frame) {
		super("textEntered");
		this.frame = frame;
	}

	/**
	 * The key "shell" marks the shell entry in the tree; only then is the editor text run as a
	 * command, through a submitted task.
	 */
	public void actionPerformed(ActionEvent e) {
		if (frame.tree
				.getSelectedKey().equals("shell"))
		    Dispatcher.repaintNotifier.submit(new ShellRunTask(this));
		else 
			frame.submitScript();
	}
}
