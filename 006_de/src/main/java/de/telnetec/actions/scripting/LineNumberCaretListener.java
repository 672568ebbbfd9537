package de.telnetec.actions.scripting;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class LineNumberCaretListener implements CaretListener
{
	/**
	 * The instance that we listen for.
	 */
	private LineNumberView owner;

	/**
	 * Prepares a new {@link LineNumberCaretListener} instance.
	 *
	 * @param	owner the instance we're listening to.
	 */
	LineNumberCaretListener(final LineNumberView owner)
	{
		this.owner = owner;
	}

	/**
	 * Recomputes the width on every caret move, so the gutter widens when the line count gains a
	 * digit, e.g. from 99 to 100.
	 */
	@Override
	public final void caretUpdate(final CaretEvent caretEvent)
	{
		this.owner.updateWidth();
	}
}
