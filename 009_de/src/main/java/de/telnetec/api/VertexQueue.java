/*
 * Draws a FIFO queue of vertices as a vertical column of cells, each with a colored circle and the
 * first letter of its label, with arrows marking entry at the top and exit at the bottom. enqueue
 * adds at the head and dequeue takes from the tail, so the oldest vertex sits lowest, next to the
 * exit arrow. getModel wraps the drawing as an inspector-visible component whose visibility flag
 * gates painting.
 */
package de.telnetec.api;

import de.telnetec.AttributeSetter;
import de.telnetec.controls.MouseInteractive;
import de.telnetec.controls.Positioned;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.ElementPath;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.AttributeValueException;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.toolkit.CanvasComponent;
import de.telnetec.toolkit.ComponentWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class VertexQueue implements Positioned
{
	/**
	 * Its id 168 is the one the model's inspector switches handle.
	 */
	public static final Attribute QUEUE_ATTRIBUTE = new IntProperty(7, 0, 11, 168);
	
	private LinkedList items = new LinkedList();
	
	public void draw(Graphics2D g)
	{
		int stackWidth = 30;
		int stackHeight = 15;
		int topX = 0;
		int topY = 0;
		int rightX = topX + stackWidth;
		// Height reserves one empty 15-pixel row above and below the items for the arrows, e.g. 2
		// items give rightY 60.
		int rightY = topY + (items.size()+2) * stackHeight;
		
		g.setColor(Color.black);
		
		// Side walls span only the item rows, from 15 to rightY - 15.
		g.drawLine(topX, topY + stackHeight, topX, rightY - stackHeight);
		g.drawLine(rightX, topY + stackHeight, rightX, rightY - stackHeight);
		
		// Draws n + 1 dividers at y = 15, 30, ..., bounding every cell; with no items a single
		// line at 15 remains.
		for (int i = 1; i <= items.size()+1; i++)
		{
			int y = topY + i*stackHeight;
			g.drawLine(topX, y, rightX, y);
		}

		int i = 1;
		for (Iterator it = items.iterator(); it.hasNext(); i++)
		{
			Vertex vertex = (Vertex)it.next();
			
			g.setColor(vertex.getColor());

			int y = topY + i*stackHeight;
			// circleSize is 11 here and padding 11 / 4 = 2 by integer division.
			int circleSize = Math.min(stackWidth, stackHeight)-4;
			int padding = circleSize / 4;
			int x = topX + padding;
			g.fillOval(x, y + padding, circleSize, circleSize);
			
			g.setColor(Color.black);
			// An empty label throws StringIndexOutOfBoundsException.
			String itemLabel = vertex.getLabel().substring(0, 1);
			g.drawString(itemLabel, topX + circleSize + 6, y + 12);
		}
		
		int arrowX = (int)(topX + stackWidth*0.5);
		// Top arrow points down from y 0 to 13, into the first cell.
		int arrowY = topY + stackHeight - 2;
		
		g.drawLine(arrowX, topY, arrowX, arrowY);
		g.drawLine(arrowX, arrowY, arrowX - 4, arrowY - 4);
		g.drawLine(arrowX, arrowY, arrowX + 4, arrowY - 4);
		
		// Bottom arrow runs from 2 pixels below the last divider to rightY, pointing down out of
		// the queue.
		arrowY = rightY - stackHeight + 2;
		g.drawLine(arrowX, arrowY, arrowX, rightY);
		g.drawLine(arrowX, rightY, arrowX - 4, rightY - 4);
		g.drawLine(arrowX, rightY, arrowX + 4, rightY - 4);
		
	}
	
	public int getHeight()
	{
		// Must match draw: (n + 2) rows of 15 pixels.
		return (items.size() +2) * 15;
	}
	
	public int getWidth()
	{
		return 30;
	}
	
	public void enqueue(Vertex item)
	{
		items.addFirst(item);
	}
	
	public Vertex dequeue()
	{
		// Oldest item; on an empty queue LinkedList throws NoSuchElementException.
		return (Vertex)items.removeLast();
	}
	
	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	/**
	 * Each call builds a new adapter with its own visible flag; inspector attribute 168 toggles it
	 * and only hides painting, while getWidth and getHeight stay unchanged.
	 */
	public MouseInteractive getModel()
	{
		return new MouseInteractive()
		{
			private boolean visible = true;
			private Vector attributes = new Vector(1);
			private MouseListener mouseListener = new MouseAdapter()
			{};
			private MouseMotionListener mouseMotionListener = new MouseMotionAdapter()
			{};
			private CanvasComponent canvas = new CanvasComponent()
			{
				@Override
				public void paint(Graphics g)
				{
					if (visible)
					{
						draw((Graphics2D)g);
					}
				}
				
				@Override
				public Dimension getPreferredSize()
				{
					return new Dimension(VertexQueue.this.getWidth(), VertexQueue.this.getHeight());
				}
			};
			
			{
				attributes.add(QUEUE_ATTRIBUTE);
			}
				
			
			public Vector getAttributes()
			{
				return attributes;
			}

			public void setAttribute(StringPGPair pair, StringPGPair pair2)
			{
				AttributeSetter.setAttribute(this, pair, pair2);
			}

			public void setProperty(String propertyUniqueName, String string)
			{
				AttributeSetter.setProperty(this, propertyUniqueName, string);
				
			}

			public void setInspectorValue(Attribute attribute,
					PropertyValue value) throws AttributeValueException,
					AttributeException
			{
				switch (attribute.getId())
				{
					case 168: visible = value.getBoolean(); return;
				}
				
				throw new AttributeException(this, attribute, value);
				
			}

			public Object getInspectorValue(Attribute a,
					ElementPath path) throws AttributeException
			{
				switch (a.getId())
				{
					case 168: return PGElement.boxBoolean(visible);
				}
				throw new AttributeException(this, a, null);
			}

			public AttributeNode[] getChildArray()
			{
				return AttributeNode.NO_NODES;
			}

			public void addItem(ElementChangeListener h)
			{
				// ignore
				
			}

			public void removeItem(ElementChangeListener h)
			{
				// ignore
			}

			public ComponentWrapper getCanvas()
			{
				return canvas;
			}

			public MouseListener getMouseListener()
			{
				return mouseListener;
			}

			public MouseMotionListener getMouseMotionListener()
			{
				return mouseMotionListener;
			}
			
		};
	}

	public Point getPosition()
	{
		return new Point(5, 5);
	}

	public int getIndex()
	{
		return 0;
	}

	public void clear()
	{
		items.clear();
	}
}
