/*
 * AWT menu item that keeps a reference to an associated Frame, which getFrame returns and which
 * may be null.
 */
package de.telnetec.toolkit;

import java.awt.Frame;
import java.awt.MenuItem;

public class FrameMenuItem extends MenuItem
{
    Frame frame = null;
    public FrameMenuItem(String s, Frame f)
    {
	super(s);
	this.frame = f;
    }
    
    public Frame getFrame()
    {
        return frame;
    }
}
