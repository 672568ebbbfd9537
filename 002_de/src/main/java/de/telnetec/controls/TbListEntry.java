package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

/**
 * Common structure for the entries of a toolbar list.
 */

abstract class TbListEntry {

	public abstract String getDisplayText();

	public abstract Color getColor();

	public abstract String getPrefKey();

	/**
	 * These three flags tell the toolbar list which actions it may offer for an entry.
	 */
	public abstract boolean allowsEditing();

	public abstract boolean allowsDeletion();

	public abstract boolean allowsDuplication();

	public abstract Dispatcher getDispatcher();

}
