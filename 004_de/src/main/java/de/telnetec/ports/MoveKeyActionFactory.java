/*
 * Builds new MoveKeyAction instances for the pool in MoveKeyAction through its package-level
 * constructor.
 */
package de.telnetec.ports;

import app.export.ActionFactory;
import app.export.PooledAction;

final class MoveKeyActionFactory implements ActionFactory
{
	@Override
	public final PooledAction create() 
	{
		return new MoveKeyAction((byte) 0);
	}
}
