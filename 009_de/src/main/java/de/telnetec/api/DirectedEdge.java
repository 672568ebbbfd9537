/*
 * Edge with a fixed direction: start and end map to the inherited from and to vertices, and
 * equality keeps that order.
 */
package de.telnetec.api;

public class DirectedEdge extends Edge
{
	public DirectedEdge(Vertex from, Vertex to, CindyObject object)
	{
		super(from, to, object);
	}

	public Vertex getStartVertex()
	{
		return getFrom();
	}
	
	public Vertex getEndVertex()
	{
		return getTo();
	}
	
	/**
	 * Unlike the undirected parent check, A -> B and B -> A compare unequal here.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof DirectedEdge)
		{
			DirectedEdge e = (DirectedEdge)obj;
			return getStartVertex().equals(e.getStartVertex()) 
				&& getEndVertex().equals(e.getEndVertex());
		}
		else
		{
			return false;
		}
	}
	
	public String toString()
	{
		return getStartVertex().getLabel() + " -> " + getEndVertex().getLabel();
	}

}
