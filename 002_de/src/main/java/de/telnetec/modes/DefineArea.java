/*
 * Mode that adds, for a selected conic or polygon, a measurement from a configurable Area
 * algorithm together with a hidden center point and a text label docked to it. The algorithm
 * instance comes from setArgument, which also remembers its class so tryToDefine can create a
 * fresh instance through reflection after each use. Each mouse release toggles the hot elements
 * into the selection and calls tryToDefine, which only repaints until the selection holds exactly
 * one conic or exactly one polygon.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DockToElementStrategy;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public
    class DefineArea extends Mode {

    // the area algorithm to define next
    protected Area def;

    // this is the class of this instance
    public Class alg;

    // hotlist is stored
    protected Hotlist hl;

    // Cache the viewport on mouseReleased
    private ViewPort port = null;

    /**
     * The single accepted parameter name, matching the suffix that getInstanceString produces.
     */
    private static final String[] LEGAL_PARAMETERS = new String[]{
        "algorithms.Area"        };

    public static String[] legalParameters() {
        return LEGAL_PARAMETERS;
    }

    @Override
    public void select() {
        super.select();
        hl = dispatcher.hotlist;
        dispatcher.construction.clearSelection();
        dispatcher.repaint();
    }

    public void selectionChanged() {}

    @Override
    public Class getArgumentType() {
        return Area.class;
    }

    // set this mode to current def
    @Override
    public void setArgument(Object d) {
        // The cast requires an Area instance; its class is kept for creating replacements.
        def = (Area) d;
        alg = d.getClass();
    }

    // set the geo of current def
    @Override
    public void setDispatcher(Dispatcher k) {
        // Binds the algorithm to the construction's geometry once a dispatcher is available.
        super.setDispatcher(k);
        if (def != null) def.setGeo(dispatcher.construction.getGeometry());
    }

    // read hotlist and store new objs
    public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
        port = s;
        s.findHot(hl, e.getX(), e.getY());
        dispatcher.construction.toggleSelection(hl);
        tryToDefine();
    }

    /**
     * Reads the current selection and, if it qualifies, adds center, measurement and label in that
     * order.
     */
    protected void tryToDefine() {
        PGSet p = dispatcher.construction.pgelements.getSelectionAsSet();

        if (p.numConics() == 1 || p.numPolygons() == 1) {
            dispatcher.construction.clearSelection();
            
            Definable mid;
            // A single conic takes precedence; otherwise the single polygon gets a PolygonCenter.
            if(p.numConics()==1)
            	mid = new Center();
            else
            	mid = new PolygonCenter();

            mid.createInput(p);
            PGElement[] out = mid.createOutput(dispatcher);

            mid.recalc();
            mid.setCheckpointsToTraced();
            mid.trace();
            
            PGPoint midElement = (PGPoint) dispatcher.addPGElement(out[0]);
            // The center point is kept only as an anchor: it has size 0 and no label.
            if (out[0].getAppearance() != null) {
                out[0].getAppearance().setPointSize(0);
            	out[0].getAppearance().setLabeled(false);
            }
            
            // Text offset from the anchor, e.g. a primal size of 2 gives 5.
            int offset = midElement.getAppearance().primalSize + 3;

            def.createInput(p);
            out = def.createOutput(dispatcher);

            def.recalc();
            def.setCheckpointsToTraced();
            def.trace();
            PGElement measure = dispatcher.addPGElement(out[0]);
            
            Text t = new Text();
            out = t.createOutput(dispatcher);
            t.getPGText().setDispatcher(dispatcher);
            // The text's expression is built from the label of the first selected element and the
            // label of the new measurement.
            t.setInput("|@$\""+p.elementAt(0).label+"\"|= @#\""+measure.label+"\"");
            DockToElementStrategy.dock(t.getPGText(), midElement, offset);
            t.recalc();
             dispatcher.addPGElement(out[0]);

            // fresh algorithm instance for the next definition
            try {
                // On failure the stack trace is printed and def keeps the instance just used.
                def = (Area) alg.newInstance();
                def.setGeo(dispatcher.construction.getGeometry());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called once after all elements of this definition have been added.
            dispatcher.undoManager.finishAdd(null); 
            dispatcher.repaint();
        } else {
            dispatcher.repaint();
        }
    }

    /**
     * Class name followed by the fixed parameter in parentheses.
     */
    public String getInstanceString() {
        return this.getClass().getName() + "(algorithms.Area)";
    }
}
