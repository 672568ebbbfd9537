/*
 * Binds a geometry element to a view port through the drawable superclass.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class ElementPort extends ElementDrawable
{
	public ElementPort( PGElement element,ViewPort port)
	{
	    	super(element,port);
	}
  

}
