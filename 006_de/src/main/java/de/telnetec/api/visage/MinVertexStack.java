package de.telnetec.api.visage;

import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Comparator;

/**
 * MinVertexStack is a vertexStack which keeps an item pushed in a given Order by a Comparator class
 * @see java.util.Comparator
 */
@Applet
@Application @API
public class MinVertexStack extends VertexStack {

	private Comparator comparator;

	/**
	 * MinVertexStack expects a Comparator as parameter, which returns -1 for a<b,
	 * 0 for a == b and 1 for a>b.
	 * The pushed parameters will be sorted in this order.
	 */
	@API public MinVertexStack(Comparator comp) {
		comparator = comp;
	}

	@Override
	@API public void push(Vertex v) {
		// Skips every item that compares strictly less than v, so v goes in before existing equal
		// items. Index 0 holds the smallest item, and Stack.pop takes the last index.
		int idx = 0;
		while (idx < items.size()) {
			if (comparator.compare(items.get(idx), v) < 0) 
				idx++;
			else break;
		}
		items.insertElementAt(v, idx);
	}

	/**
	 * Order is set only on insert. Call this after the compared values of stored vertices change.
	 */
	@API public void resort() {
		Collections.sort(items, comparator);
	}

	@Override
	protected final String getLabel(Vertex v) {
		double dist = DistanceGA.getDistance(v);
		// Exact comparison works because the distance string round-trips INF_DIST unchanged.
		String s = dist == DistanceGA.INF_DIST ? "\u221e" : ""+dist;
		return v.name().substring(0,1) + " (" + s + ")";
	}

	@Override
	public final int getWidth() {
		// 45 + 20 = 65 px.
		return DEFAULT_WIDTH + 20;
	}

	@Override
	protected final void drawIndicators(Graphics2D g, int x, int y) {
		// Only a single upward arrow is drawn, centred.
		int cx = (int)(x + 0.5* getWidth());
		g.drawLine(cx, y, cx, y + 13);
		g.drawLine(cx, y, cx - 4, y + 4);
		g.drawLine(cx, y, cx + 4, y + 4);
	}

@API public boolean contains(Vertex v) {
	// Matches by Vertex.equals, i.e. by name.
	return items.contains(v);
}

	static final int DEFAULT_WIDTH = 45;

}
