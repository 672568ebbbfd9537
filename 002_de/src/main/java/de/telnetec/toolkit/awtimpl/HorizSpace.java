/*
 * The same rule as HorizSeparator except that the macOS bar starts at the left edge: the preferred
 * width defaults to 2000, the width is clamped to the parent's inner width when painted, and a
 * filled bar or a raised 3D rectangle is drawn.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.OS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class HorizSpace extends Component implements CComponent
{
	Dimension d;
	int height=0;
	public HorizSpace()
	{
		d = new Dimension(2000,4);
	}
	public HorizSpace(int x)
	{
		d = new Dimension(x,4);
	}
	public HorizSpace(int x, int y)
	{
		d = new Dimension(x,4+y);
		height = y;
	}
    public void paint(Graphics g)
	{

	Dimension d = getSize();
	Dimension d2 = getParent().getSize();
	Insets in = getParent().getInsets();
	// For a 200-pixel parent with no insets and a 150-pixel component, x2 = min(199, 149) = 149.
	int x2 = Math.min(d2.width-1-in.left-in.right,d.width-1);

	    if (OS.macosx)
	    {
		g.setColor(OS.osxSeparatorGray);
		g.fillRect(0,0,x2,height);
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
