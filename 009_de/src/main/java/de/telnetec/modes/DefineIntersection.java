/*
 * Turns the current selection into intersection elements. On activation, and after each pick,
 * defineIntersection offers the selection to a fixed list of definables. The first one that
 * accepts it builds its outputs, which are inserted and selected. That definable is then swapped
 * for a fresh instance of its class, so the next intersection does not reuse its state.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.util.Vector;

// Computes the intersections of the selected objects
public class DefineIntersection extends Mode {
    /**
     * Checked in this order, and only the first entry whose canDefine accepts the selection is
     * used, so reordering changes which intersection is built when several could apply.
     */
    private Definable[] definables = { new Meet(), new IntersectionConicLine(),
            new IntersectionCircleCircle(), new IntersectionConicConic() };

    /**
     * Holds the definable being tried or used in the latest defineIntersection pass.
     */
    private Definable current;

    protected ElementBuilder construction;

    public void activate() {
        super.activate();
        construction = dispatcher.elementHandler;
        defineIntersection();
    }

    /**
     * Picks under the cursor into construction, makes that the selection through selectPort, then
     * retries the intersection with the new selection.
     */
    public void nextColor(MouseEvent e, Vec pos, ViewPort port) {
        port.pickAt(construction, e.getX(), e.getY());
        dispatcher.kernel.selectPort(construction);
        defineIntersection();
    }

    public void drag(MouseEvent e, Vec pos, ViewPort port) {
        port.pickAt(construction, e.getX(), e.getY());
        // Holding Shift passes false as the exact flag to toggleSelection.
        boolean exact = !e.isShiftDown();
        dispatcher.kernel.toggleSelection(construction, exact);

        defineIntersection();
    }

    /**
     * Reads the selection once and returns after the first definable that accepts it, so at most
     * one intersection is created per call.
     */
    protected void defineIntersection() {
        ElementList sel = dispatcher.kernel.constructionSet.getList();

        for (int i = 0; i < definables.length; i++) {
            current = definables[i];

            if (current.canDefine(sel)) {
                // The default style is applied just before defining, so each use picks up the
                // kernel's current default.
                current.setStyle(dispatcher.kernel.getDefaultStyle());
                current.defineFrom(sel);
                current.createOutput();
                current.updateResult();

                current.onReset();
                current.getType();

                PGElement[] out = current.getOutput();
                Vector vOut = new Vector();
                for (int ii = 0; ii < out.length; ii++) {
                    PGElement output = out[ii];
                    // The element returned by insertElement, which need not be the same object as
                    // output, is what gets collected and selected.
                    PGElement found = dispatcher.insertElement(output);
                    vOut.add(found);
                }

                dispatcher.kernel.setSelection(vOut);

                // The slot is refilled through the no-argument constructor of the used class; if
                // that throws, the trace is printed and the used instance stays in the slot.
                try {
                    definables[i] = (Definable) current.getClass()
                            .newInstance();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (definables[i] instanceof Constructible) {
                    definables[i].setStyle(dispatcher.kernel.getDefaultStyle());
                }

                sel = dispatcher.kernel.constructionSet.getList();
                // Clears the undo manager's pending operation after the insertion.
                dispatcher.undoManager.setPending((UndoOperation) null);
                dispatcher.view.addInputHandler(dispatcher);
                return;
            }
        }
        // Reached only when no definable accepts the selection, so nothing is created.
        dispatcher.view.addInputHandler(dispatcher);
    }
}
