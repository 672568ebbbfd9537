/*
 * Declares a port class that only passes its constructor arguments on to ElementPortBase.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class SimpleTextPort extends ElementPortBase
{

	public SimpleTextPort(PGElement element, ViewPort viewPort) {
		super(element, viewPort);
	}

}
