/*
 * Stack of vertices kept ordered under a comparator, each shown with its distance in a wider cell.
 */
package de.telnetec.api.visage;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Comparator;

public class MinVertexStack extends VertexStack {
	private Comparator comp;

	public MinVertexStack(Comparator comp){
		this.comp = comp;
	}

	/**
	 * Inserts v before the first entry not less than it, keeping the list ascending from index 0;
	 * keys 1, 3 plus 2 become 1, 2, 3.
	 */
	public void push(Vertex v){
		int i = 0;
		while (i < stack.size() && comp.compare(stack.get(i), v) < 0)
		  i++;
		stack.insertElementAt(v, i);
	}
	
	public void resort() {
	  Collections.sort(stack, comp);
	}
	
	protected String displayName(Vertex v) {
		double distance = DistanceGA.getDistance(v);
		// That one distance value is shown as the infinity sign.
		String d = distance == 9.99999999E08 ? "\u221E" : "" + distance;
		return v.name().substring(0, 1) + " (" + d + ")";
	}
	
	public int getWidth(){ return 65;}

	protected void paintTopDecoration(Graphics2D g, int minx, int miny) {
		int x = (int)(minx + getWidth() * 0.5);
		int y = miny + ELEM_HEIGHT - PADDING;
		g.drawLine(x, miny, x, y);
		g.drawLine(x, miny, x - 4, miny + 4);
		g.drawLine(x, miny, x + 4, miny + 4);
	}

	public boolean contains(Vertex v) {
		return stack.contains(v);
	}
}
