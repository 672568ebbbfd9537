/*
 * Holds the mode and key event that a pooled key action works on; init must run before a
 * subclass's perform uses them.
 */
package de.telnetec.ports;

import app.export.PooledAction;

import de.telnetec.modes.Mode2;

import java.awt.event.KeyEvent;

public abstract class AbstractKeyAction extends PooledAction 
{
	protected Mode2 mode;
	protected KeyEvent event;
	
	protected AbstractKeyAction() 
	{
	}
	
	public final void init(Mode2 mode, KeyEvent event) 
	{
		this.mode = mode;
		this.event = event;
	}
}
