/*
 * Defines a rotation from two lines. Releases pick a first line e1 and a second line e2, recording
 * the world point clicked on each. While the mouse moves, the line under the cursor is shown with
 * the HighlightState overlay, whose update also yields the orientation sign kept in signum. Once
 * the TrRotationLL accepts the editor's current element list, a release adds the meet of its first
 * two elements, runs the transformation with that orientation, adds the result and starts a fresh
 * TrRotationLL. Status text comes from the transformation's message suffix for the current
 * elements.
 */
package de.telnetec.modes;

import cinderella.files.Messages;

import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.ElementHandle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Selector;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.HighlightState;
import de.telnetec.ports.PortView;
import de.telnetec.ports.Selection;

import java.awt.event.MouseEvent;

public final class DefineRotationLL extends Mode {

    private ElementHandle e1, e2;
    protected HighlightState highlight = new HighlightState();
    private int signum;

    private Vec a1 = new Vec(0.0, 0.0, 0.0), a2 = new Vec(0.0, 0.0, 0.0);
    Selection selection;
    TrRotationLL numb;

    @Override
    public void activate() {
        super.activate();
        selection = context.selection;
        context.editor.clearSelection();
        e1 = null;
        e2 = null;
        numb = new TrRotationLL();
        numb.setGeometry(context.editor.getGeometry());
        context.setStatus(Messages.get(getMessageKey() + numb.getMessageSuffix(context.editor.current.getElements())));
        ConstructionPort.repainter.repaint(context);
        highlight.setActive(true);

    }

    @Override
    public void mouseReleased(MouseEvent e, Vec p, PortView port) {

        port.pick(selection, e.getX(), e.getY());
        context.editor.updateSelection(selection);

        // Removes picked points from the front until at most one remains, so point picks cannot
        // pile up in this line mode.
        while (selection.pointCount() > 1) {
            ConstructionElement2 el = selection.getPoint(0);
            context.editor.setSelected(el, false);
            selection.remove(el);
        }

        if (selection.lineCount() == 1) {
            if (e1 == null) {
                e1 = selection.getLine(0);
                port.toWorld((double) e.getX(), (double) e.getY(), a1);
            }
            else {
                e2 = selection.getLine(0);
                port.toWorld((double) e.getX(), (double) e.getY(), a2);
                // Choosing the same line twice clears both picks and the highlight.
                if (e1 == e2) {
                    e1 = null;
                    e2 = null;
                    port.removeOverlay(highlight);
                }
            }
        }

        ElementList mysel = context.editor.current.getElements();
        if (selection.lineCount() == 1 && numb.accepts(mysel)) {
            context.editor.clearSelection();
            // The meet of the first two elements is appended as a further input.
            PGElement mid = context.construct(new Meet(),
                    new PGElement[] {mysel.get(0), mysel.get(1)}, false);
            mysel.add(mid);
            // signum is whatever the last mouseMoved highlight update returned, so it reflects the
            // cursor side before the release.
            numb.orientation = signum;
            numb.setInput(mysel);
            PGElement[] content = numb.createElements(context);
            numb.initialize();
            numb.compute();
            numb.finish();
            context.add(content[0]);
            // Each construction uses a new TrRotationLL, so no input from the previous one carries
            // over.
            numb = new TrRotationLL();
            numb.setGeometry(context.editor.getGeometry());
            // reset the selected elements
            e1 = null;
            e2 = null;
            port.removeOverlay(highlight);
            context.selectorControl.setSelector((Selector) null);
            ConstructionPort.repainter.repaint(context);
        }
        else {
            ConstructionPort.repainter.repaint(context);
        }
        context.setStatus(Messages.get(getMessageKey() + numb.getMessageSuffix(mysel)));
    }

    @Override
    public void mouseMoved(MouseEvent e, Vec p, PortView port) {
        port.pick(selection, e.getX(), e.getY());
        if (e1 != null) {
            // e1 is taken out of the pick, so a cursor over e1 alone does not count as the second
            // line.
            selection.remove(e1);
            if (selection.lineCount() != 1 && e2 != null) {
                e2 = null;
                port.removeOverlay(highlight);
            }

            if (selection.lineCount() == 1)
                e2 = selection.getLine(0);

            if (!(e1 == null || e2 == null || e1 == e2)) {
                port.toWorld((double) e.getX(), (double) e.getY(), a2);
                signum = highlight.update(port, e1, e2, a1, a2);
                port.addOverlay(highlight);
            }
        }
        ConstructionPort.repainter.repaint(context);
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec p, PortView port) {
    }

    @Override
    public void reset() {

    }
}
