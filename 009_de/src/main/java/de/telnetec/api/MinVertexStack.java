/*
 * Vertex stack kept in ascending comparator order, drawn with each vertex's distance next to its
 * label.
 */
package de.telnetec.api;

import de.telnetec.api.examples.DistanceAlgorithm;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Comparator;

public class MinVertexStack extends VertexStack
{

	private Comparator comparator;

	public MinVertexStack(Comparator comparator)
	{
		this.comparator = comparator;
	}
	public void push(Vertex v)
	{
		int i = 0;
		// Linear scan to the first element not smaller than v; v goes before it, so it lands ahead
		// of equal elements, e.g. pushing 3 onto [1, 3] gives [1, 3(new), 3].
		while (i < stack.size() && comparator.compare(stack.get(i), v) < 0)
		{
			i++;
		}
		stack.insertElementAt(v, i);
	}

	public void sort()
	{
		Collections.sort(stack, comparator);
	}
	
	protected String label(Vertex vertex)
	{
		int dist = DistanceAlgorithm.getDistance(vertex);
		// A distance equal to this constant prints as ∞.
		String s = dist == 1073741823 ? "∞" : ""+dist;
		return vertex.getLabel().substring(0, 1) + " (" + s + ")"; 
	}
	
	@Override
	public int getWidth()
	{
		return 3 * 20 + 5;
	}
	
	@Override
	protected void drawArrows(Graphics2D g, int xx, int yy)
	{
		int x = (int)(xx+getWidth()*0.5);
		int y = yy;
		g.drawLine(x, y, x, y+15-2);
		g.drawLine(x, y, x - 4, y + 4);
		g.drawLine(x, y, x + 4, y + 4);
	}

	public boolean contains(Vertex vertex)
	{
		return stack.contains(vertex);
	}
}
