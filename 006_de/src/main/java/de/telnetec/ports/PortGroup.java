/*
 * Keeps a list of view ports and a list of algorithm controls, registering each control on each
 * port whichever is added first, and unregistering them when a port is removed or the group is
 * cleared. Most other methods fan one call out to each port in list order: cursors, element
 * changes, repaint, dispose and titles. advanceAnimations steps per-element animations and queues
 * finished ones on a pending list that removeDeferred drains, which resetWorkspace triggers.
 * Printing renders one page per port.
 */
package de.telnetec.ports;

import de.telnetec.controls.AlgorithmControl;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyList;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;

public final class PortGroup implements Printable {
    @Override
    public final String toString() {
        return this.ports.toString();
    }

    private ArrayList<ViewPort> ports = new ArrayList<ViewPort>();
    /**
     * Controls replayed onto each port added later.
     */
    private ArrayList<AlgorithmControl> listeners = new ArrayList<AlgorithmControl>(10);

    /**
     * Inches per centimetre (1/2.54), handed to each port's printPage.
     */
    double cmToInch = 0.39370078740157477;

    /* public interface */
    public final int size() {
        return this.ports.size();
    }

    public final ViewPort get(int i) {
        return this.ports.get(i);
    }

    public final void addPort(ViewPort port) {
        // A new port first receives each control already registered.
        this.ports.add(port);
        for (AlgorithmControl listener : this.listeners) {
            port.addControl(listener);
        }
    }

    public final void remove(ViewPort port) {
        // Detached before removal so the port drops the controls and is released.
        this.detachPort(port);
        this.ports.remove(port);
    }

    public final void setCursorFor(int icursor, Class type) {
        for (ViewPort port : this.ports) {
            // A null type means every port.
            if ((type != null)
                    && (!type.isInstance(port)))
                continue;
            port.setCursor(Cursor.getPredefinedCursor(icursor));
        }
    }

    private void applyCursor(Cursor cursor) {
        for (ViewPort port : this.ports)
            port.setCursor(cursor);
    }

    public final void setMoveCursor() {
        applyCursor(Cursor.getPredefinedCursor(3));
    }

    public final void setDefaultCursor() {
        applyCursor(Cursor.getPredefinedCursor(0));
    }

    public final void updateElement(PGElement element, Dispatcher dispatcher) {
        for (ViewPort port : this.ports) {
            port.addElement(element);
            port.addPortButton(element, dispatcher);
        }
    }

    public final void focusElement(PGElement element) {
        for (ViewPort port : this.ports)
            port.refreshElement(element);
    }

    public final void blurElement(PGElement element) {
        for (ViewPort port : this.ports)
            port.registerElement(element);
    }

    public final void repaintAll() {
        for (ViewPort port : this.ports)
            port.paintImmediately(0, 0, port.getWidth(), port.getHeight());
    }

    public final void advanceAnimations() {
        for (ViewPort port : this.ports) {
            for (int i = 0; i < port.elementStore.size(); ++i) {
                ElementPortBase ebase = port.elementStore.get(i);
                // A port advances only while below its step count, while animating and on frames
                // whose counter is a multiple of the interval, e.g. interval 3 advances on frames
                // 0, 3, 6; with factor 0.5 three steps shrink scale from 1 to 0.125.
                if (ebase.step < ebase.element.getAnimationSteps()) {
                    if (ebase.animating && (ebase.viewPort.frameCounter % ebase.element.getAnimationInterval() == 0)) {
                        ebase.step += 1;
                        ebase.scale *= ebase.element.getAnimationFactor();
                        // On reaching the final step the port is queued on its view port's
                        // element-store pending list, to be removed and disposed by
                        // removeDeferred; later frames fail the step check, so it is not queued
                        // again.
                        if (ebase.step >= ebase.element.getAnimationSteps())
                            ebase.viewPort.elementStore.pending.addElement(ebase);
                    }
                }
            }

        }

    }

    public final void suspendAll() {
        for (ViewPort port : this.ports)
            port.refreshElements();
    }

    public final void resumeAll() {
        for (ViewPort port : this.ports)
            port.markDirty();
    }

    public final void deselectAllOf(PGElement element) {
        for (ViewPort port : this.ports) {
            port.removeElement(element);
        }
        // Cleared after each port has dropped the element.
        element.marked = false;
    }

    public final void resetWorkspace() {
        for (ViewPort port : this.ports) {
            port.elements.removeDeferred();
        }
    }

    public final void disposeAll() {
        for (ViewPort port : this.ports)
            port.dispose();
    }

    public final void updateEuclideanPorts() {
        for (ViewPort ports : this.ports) {
            if (ports instanceof EuclideanPort)
                ((EuclideanPort) ports).computeEdges();
        }
    }

    // Ports
    public final void addListener(Dispatcher dispatcher) {
        // Forgets the registered controls, then clears each port's overlays and binds it to the
        // dispatcher.
        this.listeners.clear();
        for (ViewPort port : this.ports) {
            port.clearOverlays();
            port.bindDocument(dispatcher);
        }
    }

    public final void setTitle(String name) {
        for (ViewPort port : this.ports) {
            Frame frame = port.getParentFrame();
            if (frame != null) frame.setTitle(port.formatTitle(name));
        }
    }

    /* control events */
    public final void addControl(AlgorithmControl listener) {
        // Duplicate registrations are ignored.
        if (this.listeners.contains(listener)) return;
        this.listeners.add(listener);
        for (ViewPort port : this.ports)
            port.addControl(listener);
    }

    public final void removeControl(AlgorithmControl listener) {
        this.listeners.remove(listener);
        for (ViewPort port : this.ports) {
            port.removeControl(listener);
        }
    }

    @Override
    public final int print(Graphics graphics, PageFormat pageFormat,
                           int pageIndex) {
        // One page per port; an index past the last port ends the job.
        if (pageIndex >= this.ports.size()) return NO_SUCH_PAGE;
        (this.ports.get(pageIndex))
                .printPage(graphics, pageFormat, this.cmToInch);
        return PAGE_EXISTS;
    }

    public final void clearPorts() {
        // detachPort does not touch the ports list, so iterating it here does not disturb the
        // loop; the list is emptied afterwards.
        for (ViewPort port : this.ports) {
            this.detachPort(port);
        }
        this.ports.clear();
    }

    private void detachPort(ViewPort port) {
        for (AlgorithmControl listener : this.listeners)
            port.removeControl(listener);
        port.release();
    }

    public final int indexOfPort(ViewPort port) {
        return this.ports.indexOf(port);
    }

    public final CindyList collectFormula() {
        CindyList result = new CindyList();

        // Four empty vectors are seeded before each port adds its bounds.
        result.add(new Vec());
        result.add(new Vec());
        result.add(new Vec());
        result.add(new Vec());

        for (ViewPort vp : this.ports)
            vp.addBounds(result);

        CindyList out = new CindyList();
        // Each collected value is evaluated and the resulting list normalized.
        for (MathValue value : result) {
            out.add(value.evaluate());
        }
        return out.normalized();
    }

    public final double maxExtent() {
        double size = 0;
        double vs;

        // Largest default ratio among the ports; 0 when there are none or none is positive.
        for (ViewPort vp : this.ports)
            if ((vs = vp.getDefaultRatio()) > size) size = vs;
        return size;
    }

    public final void setElementLayer(PGElement element, int newLayer) {
        for (ViewPort port : this.ports)
            port.refreshElementAt(element, newLayer);
    }

    public final Collection<ViewPort> getPorts() {
        // The live list, not a copy.
        return this.ports;
    }
}
