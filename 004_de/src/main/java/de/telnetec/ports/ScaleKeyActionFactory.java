/*
 * Builds new ScaleKeyAction instances for the pool in ScaleKeyAction through its package-level
 * constructor.
 */
package de.telnetec.ports;

import app.export.ActionFactory;
import app.export.PooledAction;

final class ScaleKeyActionFactory implements ActionFactory
{
	@Override
	public final PooledAction create() 
	{
		return new ScaleKeyAction((byte) 0);
	}
}
