package de.telnetec.actions.scripting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ScriptMouseListener extends MouseAdapter
{
	/**
	 * The instance to observe.
	 */
	private OpenScriptFrame frame;

	/**
	 * Prepares a new {@link ScriptMouseListener} instance.
	 *
	 * @param	main_ the instance to observe.
	 */
	ScriptMouseListener(final OpenScriptFrame main_)
	{
		this.frame = main_;
	}

	/**
	 * A click can move the caret, so the highlight is recomputed at its new position.
	 */
	@Override
	public final void mouseClicked(final MouseEvent e)
	{
		this.frame.getSyntaxHighlighter().parenHighlight();
	}
}
