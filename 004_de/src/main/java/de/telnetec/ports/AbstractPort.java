/*
 * Abstract base for drawable ports that can be chained into lists through next. Subclasses supply
 * drawing, copying, counting and adding, while reset does nothing by default.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public abstract class AbstractPort { 
    
    public abstract void draw(Graphics2D graphics, PortRenderer paperPort);
    
    public void reset() {
    }
    
    //********************************************************
    //* list management
    //********************************************************

	public abstract AbstractPort copy();
	
    AbstractPort parent;
    public AbstractPort next;

    
    public abstract int getCount();
    
    public abstract void add(AbstractPort port);
    
}
