/*
 * Collects picked points in pairs and previews each pair as a dashed segment until enough pairs
 * are complete, then hands over to the subclass's finishPolygon. A click on exactly one element
 * goes through addPoint, which alternates between opening a segment (pointList, start corner) and
 * closing it (selectedList, end target); a click on nothing cancels an open segment. While a
 * segment is open, mouse movement drags its end to the cursor or to a hovered element. draw paints
 * the segments through segment ports that setPort builds for each view.
 */
package de.telnetec.modes;

import support.Text;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.EuclideanSegmentPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.HyperbolicSegmentPort;
import de.telnetec.ports.ModeListener;
import de.telnetec.ports.PortView;
import de.telnetec.ports.Selection;
import de.telnetec.ports.SegmentPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.SphericalSegmentPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

public abstract class PolygonMode extends Mode implements ModeListener {

    protected Selection selection;    
    PortView port;
    ConstructionElement2 element;

    /**
     * Segment i runs from corners[i] to cornerTargets[i]; all three arrays hold four entries, so
     * requiredPoints must not exceed four.
     */
    private ConstructionElement2 corners[] = { new ConstructionElement2(app), new ConstructionElement2(app),
        new ConstructionElement2(app), new ConstructionElement2(app) };

    private ConstructionElement2 cornerTargets[] = { new ConstructionElement2(app), new ConstructionElement2(app),
        new ConstructionElement2(app), new ConstructionElement2(app) };

    private Segment segments[] = { new Segment(), new Segment(), new Segment(),
            new Segment() };

    private SegmentPort ports[];

    Vector pointList = new Vector();
    Vector selectedList = new Vector();
    ElementList bounds = new ElementList();
    /**
     * True after mouse movement or a rejected point, false after a release; when true, draw also
     * paints the open segment.
     */
    private boolean dirty;
    private ElementList tmpBounds = new ElementList();
    PortView currentPort = null;
    private Vec tmpVec = new Vec(0, 0, 0);
    Complex startComplex = new Complex();
    Complex endComplex = new Complex();

    public void setPort(PortView port) {
        currentPort = port;
        if (port.canDraw()) {
            // Rebuilt for each newly used view, and only when that view can draw, so draw relies
            // on a press or release in that view having come first.
            ports = new SegmentPort[4];            
            for (int i = 0; i < 4; i++) {
                ports[i] = createSegmentPort(segments[i], corners[i], cornerTargets[i], port);
                
            }
        }
    }

    private SegmentPort createSegmentPort(Segment segment,
            ConstructionElement2 start, ConstructionElement2 end,
            PortView port) {
        if (port.canDraw()) {
            // tmpBounds is reused for every segment and cleared first, so each segment's inputs
            // are just its own start and end elements.
            tmpBounds.clear();
            tmpBounds.add(start);
            tmpBounds.add(end);
            segment.setLevel(app.construction.currentLevel());
            segment.setInputs(tmpBounds);
            SegmentElement elem = (SegmentElement) segment.createElements(app)[0];
            elem.applyStyle(app.defaultStyle);
            elem.attributes().setColor(22);
            elem.attributes().setLabeled(false);
            elem.attributes().setWidth(2);
            elem.attributes().setSize(0);
            elem.stroke().setDash(1, 3, 100, 5);
            SegmentPort p = null;
            // The segment port is picked to match the view's geometry: Euclidean, spherical or
            // hyperbolic.
            if (port instanceof EuclideanPort) {
                p= new EuclideanSegmentPort(elem, port);
            }
            if (port instanceof SphericalPort) {
                p = new SphericalSegmentPort(elem, (SphericalPort) port);
            }
            if (port instanceof HyperbolicPort) {
                p = new HyperbolicSegmentPort(elem, port);
            }
            p.element = elem;
            return p;
        }
        return null;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        app.construction.deselectAll();
        selection = app.selection;
        app.setStatus(Text.get(modeName()));
        ConstructionPort.animator.refresh(app);
    }

    @Override
    public void reset() {
        super.reset();
        app.construction.deselectAll();
        ConstructionPort.animator.refresh(app);
        if (port!= null) port.removeOverlay(this);
        pointList = new Vector();
        selectedList = new Vector();
        bounds = new ElementList();
    }

    @Override
    public void mousePressed(MouseEvent e, Vec v, PortView port) {
        if (port != currentPort)
            setPort(port);
        super.mousePressed(e, v, port);
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec v, PortView port) {
        dirty = false;
        if (port != currentPort)
            setPort(port);
        if (selection == null)
            selection = app.selection;
        selection.clear();
        // Only a single hit counts as a pick, so clicks on empty space or on several elements fall
        // to the else branch.
        port.selectAt(selection, e.getX(), e.getY());
        if (selection.size() == 1) {
            element = selection.get(0);
            app.construction.setSelected(element, true);
            addPoint(element);
        } else {
            // A segment is open when pointList is one ahead of selectedList; a click that picks
            // nothing drops that open start and deselects it.
            if (pointList.size() > selectedList.size()) {
                pointList.removeElementAt(pointList.size() - 1);                
                app.construction.setSelected(element, false);
                element = null;
            }
        }
        ConstructionPort.animator.refresh(app);
        this.port = port;
        port.addOverlay(this);
        // With the default requiredPoints of four, this runs after the fourth completed pair, that
        // is after eight accepted picks.
        if (selectedList.size() == requiredPoints())
            finishPolygon();
        // The status key combines the mode name and both counts, for example name.3.2 while the
        // third segment is open.
        app.setStatus(Text.get(modeName() + "." + pointList.size() + "."
                + selectedList.size()));
    }

    @Override
    public void onExit() {
    }

    @Override
    public void mouseMoved(MouseEvent e, Vec v, PortView port) {
        dirty = true;
        int pL = pointList.size();
        int sL = selectedList.size();
        selection.clear();
        port.pickAt(selection, e.getX(), e.getY());
        // A hovered element already used as an end is ignored, and the end follows the raw cursor
        // position instead.
        if (selection.size() == 1 && !selectedList.contains(selection.get(0))) {
            tmpVec.assign(selection.get(0).coords);
        } else
            port.fromScreen((double) e.getX(), (double) e.getY(), tmpVec);
        // Only the open segment, index pL - 1, follows the pointer.
        if (pL > sL) {
            cornerTargets[pL - 1].coords.assign(tmpVec);
            segments[pL - 1].recompute();
            currentPort.addOverlay(this);
            ConstructionPort.animator.refresh(app);
        }
    }

    abstract protected void finishPolygon();    
    
    public void addPoint(ConstructionElement2 element2) {
        int sL = selectedList.size();
        int pL = pointList.size();
        // Worked sequence: pick A opens segment 0 with both ends at A; pick B closes it with end
        // B; pick C opens segment 1 at C. Segments are separate pairs, not a chain. A start
        // already in pointList or an end already in selectedList is rejected and only sets dirty.
        if (pL == sL && !pointList.contains(element2)) {
            pointList.addElement(element2);
            corners[pL].coords
                    .assign(((ConstructionElement2) pointList.lastElement()).coords);
            cornerTargets[pL].coords
                    .assign(((ConstructionElement2) pointList.lastElement()).coords);
            segments[pL].recompute();
        } else if (pL > sL && !selectedList.contains(element2)) {
            selectedList.addElement(element2);
            cornerTargets[sL].coords
                    .assign(((ConstructionElement2) selectedList.lastElement()).coords);
        } else {
            dirty = true;
        }
    }

    protected int requiredPoints() {
        return 4;
    }

    public void draw(Graphics2D g, PortView port) {
        if (!(port instanceof EuclideanPort
                || port instanceof SphericalPort || port instanceof HyperbolicPort))
            return;
        int sL = selectedList.size();
        for (int i = 0; i < pointList.size(); i++) {
            // Completed segments are always drawn; while dirty the open one, index sL, is drawn as
            // well.
            if (i < sL || dirty) {
                ports[i].recalc();
                ports[i].drawOn(g);
            }
        }
    }

    public void fill(Graphics2D g, PortView port) {
    }
}
