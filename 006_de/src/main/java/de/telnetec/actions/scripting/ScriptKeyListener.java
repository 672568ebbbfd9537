package de.telnetec.actions.scripting;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ScriptKeyListener implements KeyListener
{
	/**
	 * The instance to observe.
	 */
	private OpenScriptFrame frame;

	/**
	 * Prepares a new {@link ScriptKeyListener} instance.
	 *
	 * @param	main_ the instance to observe.
	 */
	ScriptKeyListener(final OpenScriptFrame main_)
	{
		this.frame = main_;
	}

	@Override
	public final void keyTyped(final KeyEvent e)
    {
		// Every typed character restarts the highlighter timer with 500.
		this.frame.getSyntaxHighlighter().setTimeToHighlight(500);
    }

	@Override
	public final void keyPressed(final KeyEvent e)
    {
    }

	@Override
	public final void keyReleased(final KeyEvent e)
    {
		// Skips only when shift is held with an action key, such as a shift-arrow selection. Every
		// other release highlights at the caret.
		if (!e.isShiftDown() || !e.isActionKey())
		{
			this.frame.getSyntaxHighlighter().parenHighlight();
		}
	}
}
