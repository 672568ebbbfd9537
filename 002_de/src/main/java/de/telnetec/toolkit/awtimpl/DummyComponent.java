/*
 * An invisible component that reserves the given width and zero height in a layout, painting
 * nothing.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.toolkit.CComponent;

import java.awt.Component;
import java.awt.Dimension;

public class DummyComponent extends Component implements CComponent
{
	private Dimension preferredSize;

	public DummyComponent( int width)
	{
		preferredSize = new Dimension( width, 0);
	}

	@Override
	public Dimension getPreferredSize() 
	{
		return preferredSize;
	}
}
