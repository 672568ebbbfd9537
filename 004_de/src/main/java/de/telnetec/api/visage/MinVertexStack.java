/*
 * Vertex stack kept sorted by a supplied comparator, using insertion on push. Labels show each
 * vertex's DistanceTool distance, and the pointer is drawn as an arrow at the middle of the fixed
 * width.
 */
package de.telnetec.api.visage;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Comparator;

public class MinVertexStack extends VertexStack {
	private Comparator comparator;
	
	public MinVertexStack(Comparator comparator) {	
		this.comparator = comparator;
	}
	
	@Override
	public final void push(Vertex vertex) {
        int i = 0;
        // Linear scan to the first element not less than the new vertex, which places new vertices
        // before equal ones; for example pushing 3 into [1,3,5] gives [1,3(new),3,5].
        while (i < stack.size() && comparator.compare(stack.get(i), vertex) < 0) {
            i++;
        }
        stack.insertElementAt(vertex, i);
    }

    /**
     * Order is fixed at insertion time, so it must be restored here after distances of stacked
     * vertices change.
     */
    public final void sort() {
		Collections.sort(stack, comparator);
    }

    @Override
    protected final String label(Vertex v) {
    	double d = DistanceTool.getDistance(v);
    	// The sentinel 9.99999999E08 is shown as the infinity sign; any other value is shown in
    	// Double's string form, for example "A (2.5)".
    	String s = d==9.99999999E08 ? "\u221e" : d+"";
        return v.getLabel().substring(0, 1) + 
            " ("+ s + ")";
    }

    @Override
    public final int getWidth() {
        return 65;
    }

	@Override
	protected final void drawPointer(Graphics2D g, int clientWidth, int itemSize) {
        double x = 0 + getWidth() * 0.5;
		g.drawLine((int)x, 0, (int)x, 13);
		g.drawLine((int)x, 0, (int)x - 4, 0 + 4);
		g.drawLine((int)x, 0, (int)x + 4, 0 + 4);
	}

	public final boolean contains(Vertex vertex) {
		return stack.contains(vertex);
	}

}
