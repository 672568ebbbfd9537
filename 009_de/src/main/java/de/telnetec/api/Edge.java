/*
 * Undirected graph edge between two vertices that wraps a drawing object and passes color, line
 * size, style and user attributes through to it. Equality and hashing ignore direction, and the
 * weight is read from the object's "weight" user attribute.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Point;

public class Edge
{
	private Vertex from;
	private Vertex to;
	private CindyObject object;
	/**
	 * Replaced in the constructor by the squared distance between the endpoints' positions, e.g.
	 * (0,0) and (3,4) give 25, not 5.
	 */
	private double length = 1.0;
	
	public Edge(Vertex from, Vertex to, CindyObject object)
	{
		this.from = from;
		this.to = to;
		this.object = object;
		
		this.length = distanceSquared(from.getPointPosition(), to.getPointPosition()); 
	}
	
	private double distanceSquared(Point p1, Point p2)
	{
		return (p1.x - p2.x)*(p1.x - p2.x) + (p1.y - p2.y)*(p1.y - p2.y);
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof Edge)
		{
			Edge e = (Edge)obj;
			// Direction is ignored: A -- B equals B -- A.
			return from.equals(e.from) && to.equals(e.to) || from.equals(e.to) && to.equals(e.from);
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Summing the two hashes is order-independent, which keeps it consistent with the undirected
	 * equals above.
	 */
	public int hashCode()
	{
		return from.hashCode() + to.hashCode();
	}

	public void flash(Color color, long duration)
	{
		object.flash(color, duration, 3);
	}
	
	public void setColor(Color color)
	{
		object.setColor(color);
	}
	
	public Color getColor()
	{
		return object.getColor();
	}
	
	public Vertex getFrom()
	{
		return from;
	}
	
	public Vertex getTo()
	{
		return to;
	}
	
	public void setLineSize(int lineSize)
	{
		object.setLineSize(lineSize);
	}
	
	public String toString()
	{
		return from.getLabel() + " -- " + to.getLabel();
	}

	public void setUserAttribute(String key, String value)
	{
		object.setUserAttribute(key, value);
	}
	
	public String getUserAttribute(String key)
	{
		return object.getUserAttribute(key);
	}
	
	/**
	 * A missing attribute yields 0; a non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int getWeight()
	{
		String w = object.getUserAttribute("weight");
		if (w == null)
		{
			return 0;
		}
		else
		{
			return Integer.parseInt(w);
		}
	}
	
	public void resetStyle(boolean b)
	{
		PGElement el = object.getElement();
		el.getPaintStyle().setColorIndex(1);
		el.getPaintStyle().setLineWidth(3);
		el.getPaintStyle().setSecondaryColorIndex(100);
		el.getPaintStyle().setThickness(5);
		el.algorithm.refreshLabel();
		el.algorithm.updateResult();
	}

	public String getShortName()
	{
		// Two letters, the first of each label; an empty label throws
		// StringIndexOutOfBoundsException.
		return from.getLabel().substring(0, 1) + to.getLabel().substring(0,1);
	}

	public Vertex getOther(Vertex vertex)
	{
		// Compares by reference, so an equal but distinct Vertex instance falls through to the
		// exception.
		if (from == vertex)
		{
			return to;
		}
		else if (to == vertex)
		{
			return from;
		}
		else
		{
			throw new IllegalArgumentException(vertex + " is not a vertex of edge " + this);
		}
	}

	public boolean isVisible()
	{
		return object.getElement().isSelected();
	}

	public void removeFrom(Dispatcher d)
	{
		d.removeElement(object.getElement());
	}

	boolean matches(PGElement el)
	{
		return el.equals(object.getElement());
	}

}
