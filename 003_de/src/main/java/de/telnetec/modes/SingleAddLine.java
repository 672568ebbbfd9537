/*
 * Adds one line by press, drag and release: the press creates a preview line at the pointer and
 * dragging moves it. The release builds the final element at the current level and adds it unless
 * its coordinates are degenerate. onLineCreated and onElementAdded are empty hooks for subclasses.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.LineCreator;
import de.telnetec.geometry.ElementHandle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Undoable;
import de.telnetec.math.Complex;
import de.telnetec.math.Coordinate;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementType;
import de.telnetec.ports.PortView;

import java.awt.event.MouseEvent;

public class SingleAddLine extends Mode {

    protected ElementHandle line;
    private LineCreator lineCreator = new LineCreator();
    private PathBuilder pathBuilder = new PathBuilder();
    private Coordinate dragPoint = new Coordinate();
    Complex startComplex = new Complex();
    Vec startVec = new Vec(0, 0, 0);

    @Override
    public void mousePressed(MouseEvent e, Vec v, PortView port) {
        line = (ElementHandle) lineCreator.createElements(app)[0];
        lineCreator.setPort(port);
        lineCreator.attach(app);
        lineCreator.moveTo(v);
        app.showPreview(line);
        app.refreshPreview();
        // The path builder is fed the line's screen position after every move, so it stays in step
        // with the preview.
        port.toScreen(line.coords, dragPoint);
        pathBuilder.setLine(dragPoint.getX(), dragPoint.getY(), line.coords);
        onLineCreated(line);
    }

    protected void onLineCreated(ElementHandle l){
        
    }
    
    @Override
    public void mouseDragged(MouseEvent e, Vec v, PortView port) {
        // A drag with no preceding press does nothing.
        if (line != null) {
            lineCreator.moveTo(v);
            app.refreshPreview();
            port.toScreen(line.coords, dragPoint);
            pathBuilder.setLine(dragPoint.getX(), dragPoint.getY(), line.coords);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec v, PortView port) {
        PGElement elem = null;
        // Reuses the drag step so the release position is applied before the preview ends.
        mouseDragged(e, v, port);
        app.endPreview();
        line = (ElementHandle) lineCreator.build(app.construction.currentLevel());
        line.type = ElementType.NORMAL;
        // A degenerate line is dropped: nothing is added and the selection is left unchanged.
        if (!line.coords.isDegenerate()) {
            elem = app.addElement(line);
            app.construction.deselectAll();
            if (elem != null){
                onElementAdded(elem);
                app.construction.setSelected(elem, true);
            }
            app.pointer.setCurrent((Undoable) null);
        }
        port.removeOverlay(pathBuilder);
    }

    protected void onElementAdded(PGElement e) {
        
    }
    
}
