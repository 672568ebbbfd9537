/*
 * Paints per-stroke hints in two passes. paintBelow and paintAbove each walk every stroke of the
 * model and pass it to a package-private hook that does nothing by default, so subclasses override
 * only the pass they need. setModel must be called before painting, because both passes
 * dereference model.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Hinter;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeModel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;

public abstract class AbstractHinter implements Hinter {

    /** The {@link StrokeModel} for this hinter. */
    StrokeModel model;
    
    public void setModel(StrokeModel model) {
        this.model = model;
    }
    
    
    public final void paintBelow(Graphics2D g, ViewPort port) {
        Iterator iter = model.strokeIterator();
        while (iter.hasNext()) {
            paintBelowAnalysator(g, port, (Stroke) iter.next());
        }
    };
    
    void paintBelowAnalysator(Graphics g, ViewPort port, Stroke ctx) {
        // do nothing
    }
    
    public final void paintAbove(Graphics2D g, ViewPort port) {
        Iterator iter = model.strokeIterator();
        while (iter.hasNext()) {
            paintAboveAnalysator(g, port, (Stroke) iter.next());
        }
    }

    void paintAboveAnalysator(Graphics g, ViewPort port, Stroke ctx) {
        // do nothing
    }
    

}
