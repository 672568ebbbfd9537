/*
 * Stack view that keeps its vertices ordered by a comparator and labels each entry with the
 * vertex's first letter and its distance.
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
    public void push(Vertex vertex) {
        // Linear scan: with items comparing as 1, 3, 5 and a new 3, the scan stops at index 1, so
        // an equal item goes before the existing ones.
        int insertPosition = 0;
        while ((insertPosition < items.size())
                && (comparator.compare(items.get(insertPosition), vertex) < 0)) {
            insertPosition++;
        }
        items.insertElementAt(vertex, insertPosition);
    }

    public void resort() {
        // Push orders items only when they are inserted, so this re-sort is needed after their
        // compared values change.
        Collections.sort(items, comparator);
    }

    @Override
    protected String label(Vertex v) {
        double dist = DistanceGA.getDistance(v);
        String distS;
        // The value 999999999 is displayed as the infinity sign instead of as a number.
        if (dist == 999999999) {
            distS = "\u221E";
        } else {
            distS = "" + dist;
        }
        return v.name().substring(0, 1) + " (" + distS + ")";
    }

    @Override
    public int getPreferredSize() {
        return 65;
    }

    @Override
    protected void drawArrows(Graphics2D g, int x, int y) {
        int arrowX = (int) (x + getPreferredSize() * 0.5);
        g.drawLine(arrowX, y, arrowX, y + 15 - 2);
        g.drawLine(arrowX, y, arrowX - 4, y + 4);
        g.drawLine(arrowX, y, arrowX + 4, y + 4);
    }

    /**
     * Returns true if this stack contains <code>o</code>.
     */
    public boolean contains(Vertex o) {
        return items.contains(o);
    }

}
