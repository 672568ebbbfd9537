package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShellAction extends AbstractAction {
	
	/**
	 * The instance to observe.
	 */
	private OpenScriptFrame frame;

	/**
	 * Prepares a new {@link ShellAction} instance.
	 *
	 * @param	main_ the instance to observe.
	 * @param	name the action's name.
	 */
	ShellAction(final OpenScriptFrame main_, final String name) {
		super(name);
		this.frame = main_;
	}

	/**
	 * Bound to the typed quote in place of the default insertion. The highlighter is refreshed
	 * afterwards so it sees the new quote.
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.frame.editor.insertQuote();
		this.frame.getSyntaxHighlighter().textHighlightLocal();
	}
}
