/*
 * Draws a horizontal rule whose preferred size is the given width (2000 by default) and 4 pixels
 * plus extra height. When painted, its width is clamped to the parent's inner width. On macOS it
 * fills a bar offset 10 pixels from the left with the extra height as thickness, so it draws
 * nothing at extra height 0; elsewhere it draws a raised 3D rectangle.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.OS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class HorizSeparator extends Component implements CComponent
{
	Dimension d;
	int height=0;
	public HorizSeparator()
	{
		d = new Dimension(2000,4);
	}
	public HorizSeparator(int x)
	{
		d = new Dimension(x,4);
	}
	public HorizSeparator(int x, int y)
	{
		d = new Dimension(x,4+y);
		height = y;
	}
    public void paint(Graphics g)
	{

	Dimension d = getSize();
	Dimension d2 = getParent().getSize();
	Insets in = getParent().getInsets();
	// For a 300-pixel parent with 10-pixel left and right insets and a 2000-pixel separator, x2 =
	// min(279, 1999) = 279.
	int x2 = Math.min(d2.width-1-in.left-in.right,d.width-1);

	    if (OS.macosx)
	    {
		g.setColor(OS.osxSeparatorGray);
		
		g.fillRect(10,0,x2,height);
	    }
	    else
	    {		
		g.setColor(Color.lightGray);
		g.draw3DRect(0,0,x2,3+height,true);
	    }
	}
	public Dimension getPreferredSize()
	{
		return d;
	}
}
