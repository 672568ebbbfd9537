/*
 * Pooled key action for moving: obtain takes an instance from a static ActionPool and binds a mode
 * and event, perform calls Mode2.moveByKey, and release clears both before returning the instance.
 */
package de.telnetec.ports;

import app.export.ActionPool;
import app.export.PooledAction;

import de.telnetec.modes.Mode2;

import java.awt.event.KeyEvent;

public final class MoveKeyAction extends AbstractKeyAction
{
	private static ActionPool pool = new ActionPool(new MoveKeyActionFactory());

	private MoveKeyAction() 
	{
	}
	
	public static PooledAction obtain(Mode2 mode, KeyEvent event)
	{
		MoveKeyAction a = (MoveKeyAction)pool.acquire();
		a.init(mode, event);
		return a;
	}
	
	@Override
	public final void release()
	{
		this.mode = null;
		this.event = null;
		pool.release(this);
	}
	
	@Override
	public final void perform() 
	{
		mode.moveByKey(event);
	}

	MoveKeyAction(byte unused)
	{
		this();
	}
}
