/*
 * Stack widget for vertices, drawing each item as a colored circle followed by a text label that
 * subclasses can change through label.
 */
package de.telnetec.api;

import java.awt.Color;
import java.awt.Graphics2D;

public class VertexStack extends StackWidget
{
	public void push(Vertex v)
	{
		super.push(v);
	}
	
	public Vertex pop2()
	{
		return (Vertex)super.pop();
	}
	
	public Vertex peek2()
	{
		return (Vertex)super.peek();
	}
	
	protected void drawItem(Graphics2D g, Object elem, int xx, int yy, int w, int h)
	{
		Vertex vertex = (Vertex)elem;
		
		g.setColor(vertex.getColor());

		int x = xx;
		int y = yy;
		
		// The circle is inset 2 pixels and is 4 smaller than the row height, e.g. h 15 gives 11.
		int circleSize = h-4;
		g.fillOval(x+2, y+2, circleSize, circleSize);
		
		g.setColor(Color.black);
		String itemLabel = label(vertex);
		g.drawString(itemLabel, x + circleSize+6, y + 12);
	}
	
	
	protected String label(Vertex vertex)
	{
		return vertex.getLabel().substring(0, 1); 
	}
	
}
