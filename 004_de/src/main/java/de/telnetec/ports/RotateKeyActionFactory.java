/*
 * Builds new RotateKeyAction instances for the pool in RotateKeyAction through its package-level
 * constructor.
 */
package de.telnetec.ports;

import app.export.ActionFactory;
import app.export.PooledAction;

final class RotateKeyActionFactory implements ActionFactory
{
	@Override
	public final PooledAction create() 
	{
		return new RotateKeyAction((byte) 0);
	}
}
