/*
 * Lets the user drag an existing point onto other elements to give it a new definition. A press
 * serializes the point's dependents and unlinks the point; without Shift it also removes the point
 * and detaches its dependents into an undo selection. It then reloads the serialized text so a
 * fresh point with the same name can be dragged. A drag attaches that point to filtered hits, and
 * a release either builds a new element from the hits or maps the name onto an existing point
 * there, then reloads the dependents through the name map.
 */
package de.telnetec.modes;

import cinderella.files.ConstructionFile;
import common.Logger;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.PointAlgorithm;
import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.ConstructionElement2;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoSelection;
import de.telnetec.math.Vec;
import de.telnetec.ports.Filter;
import de.telnetec.ports.Hit;
import de.telnetec.ports.PortView;
import de.telnetec.ports.Selection;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class to support redefining points.
 */

public class RedefinePointMode extends Mode {
    private static final Logger log = Logger.get("de.telnetec.modes.RedefinePoint");

    /**
     * The x-offset between the element currently being edited and the mouse.
     */
    int offsetX;

    /**
     * The y-offset between the element currently being edited and the mouse.
     */
    int offsetY;

    /**
     * Picks the point to redefine when the mouse is pressed.
     */
    final ElementFilter hitFilter = new ElementFilter();

    /**
     * The element which is used during redefinition.
     */
    private ConstructionElement2 mover;

    /**
     * The filter to prevent the mover to be attached to dependent elements.
     */
    private Filter moverFilter;

    /**
     * The construction elements we found by the search.
     */
    private ArrayList hits = new ArrayList();


    /**
     * An UndoSelection that may be used by redefinePoint
     */
    private UndoSelection undoAction;

    /**
     * Stores the offset vector when inserted in the elements.
     */
    private Vec offset = new Vec(0, 0, 0);

    /**
     * The pending table maps element names to the names they should resolve to; it starts as an
     * identity map and is passed to loadConstruction.
     */
    @Override
    public void mousePressed(MouseEvent e, Vec vec, PortView p) {
        Hit hit = p.hitTest(hitFilter, e.getX(), e.getY());
        if (hit != null) {
            mover = (ConstructionElement2) hit.element;

            // get screen coordinates of element
            Point pw = new Point();
            p.projectPoint(mover.position, pw);

            // calculate offset between mouse coordinates and mover
            // coordinates in screen coordinates
            offsetX = pw.x - e.getX();
            // Keeps the grabbed point from jumping. For example, a point at screen (100, 50)
            // clicked at (97, 52) gives an offset of (3, -2), so a later drag at (200, 80) targets
            // (203, 78).
            offsetY = pw.y - e.getY();

            String moverName = mover.name;

            if (log.isEnabled()) {
                log.debug("mover = " + moverName);
            }

            Vector dependent = construction.kernel.dependentsOf(mover);
            // the dependent vector contains also the selected object


            if (log.isEnabled()) {
                log.debug("==== dependent on mover  ");
                for (int i = 0; i < dependent.size(); i++) {
                    Algorithm needy = (Algorithm) dependent.elementAt(i);
                    log.debug(needy.toString());
                }
                log.debug("====");
            }

            Hashtable pending = collectIds(dependent);
            // Without the mover's own name, the map covers only the other elements named by the
            // dependent algorithms.
            pending.remove(mover.name);
            logHash(pending);

            mover.setContext(construction.kernel.getContext());

            // The dependents are serialized before unlink, so the text shows them while still
            // linked to the mover.
            String dependentAsString = writeDependents(dependent, new Vector());

            mover.unlink();

            // wrap undo
            if (!e.isShiftDown()) {
                // The mover's own algorithm is left out of the detach list, and the mover is added
                // separately at index 0 of the undo selection under its name. With Shift held
                // nothing is removed and undoAction is null, which mouseReleased later passes to
                // apply.
                dependent.remove(mover.algorithm);
                Vector detached = construction.detachDependents(dependent, pending);
                construction.kernel.setMovable(mover, false);
                construction.removeElement(mover);

                detached.add(0, new AttributeValue(moverName, mover));
                undoAction = new UndoSelection(construction, detached);
            } else
                undoAction = null;

            if (log.isEnabled()) {
                log.debug("loading dependentAsString = " + dependentAsString);
            }
            try {
                // A failed reload is only logged and the press continues, so the name lookup after
                // it may find no element.
                ConstructionFile.loadConstruction(construction, dependentAsString, false, pending);
            } catch (Exception ee) {
                log.error("could not load dependentAsString", ee);
                log.error("dependentAsString = " + dependentAsString);
            }
            construction.update();

            // find the element with the same name since a new one has
            // now been created
            mover = (ConstructionElement2) construction.kernel.findByName(moverName);
            // The filter is built on the reloaded mover, with the kernel acting as the dependency
            // checker.
            moverFilter = new DependencyFilter(mover, construction.kernel);
            if (log.isEnabled()) {
                log.debug("===========END OF PRESSED============");
            }
        } else {
            // A null mover turns the drag and release handlers into no-ops until the next press
            // hits a point.
            mover = null;
        }
    }

    /**
     * Prints every key and value of the table, and only when logging is enabled.
     */
    public static void logHash(Hashtable h) {
        if (log.isEnabled()) {
            log.debug("==== hash:");
            for (Enumeration e = h.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                log.debug("in hash: " + key + "->" + h.get(key));
            }
            log.debug("====");
        }
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec vec, PortView p) {
        // Hits are collected again at each event at the offset-corrected position, and they become
        // the kernel's movers for that moment.
        if (mover != null) {
            hits.clear();

            p.collectHits(hits, moverFilter, e.getX()
                                             + offsetX, e.getY()
                                                        + offsetY);
            construction.kernel.setMovers(hits);

            p.toPlane(e.getX() + offsetX, e.getY() + offsetY, vec);
            // The point is hidden whenever Selection.isValid rejects the current hits; the offset
            // vector given to that call is then handed to the point algorithm.
            mover.attributes.setHidden(!Selection.isValid(hits, vec, offset));

            ((de.telnetec.algorithms.PointAlgorithm) mover.algorithm).setOffset(mover, offset);
            // The cast above requires the mover's algorithm to be a PointAlgorithm.
            construction.updateAlgorithm((de.telnetec.algorithms.PointAlgorithm) mover.algorithm);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec vec, PortView p) {
        if (mover != null) {
            // Running the drag step once more makes hits and vec match the release position.
            mouseDragged(e, vec, p);
            construction.kernel.releaseMovers(hits, false);

            // Dependents are read from the point reloaded on press, not from the original one.
            Vector dependent = construction.kernel.dependentsOf(mover);

            if (log.isEnabled()) {
                log.debug("==== dependent on mover  ");
                for (int i = 0; i < dependent.size(); i++) {
                    Algorithm needy = (Algorithm) dependent.elementAt(i);
                    log.debug(needy.toString());
                }
                log.debug("====");
            }


            Hashtable pending = collectIds(dependent);
            logHash(pending);

            ConstructionElement2 existingPoint =
                    Selection.findAt(hits);
            PGElement newPG = null;
            Vector writtenElements = new Vector();

            // no existing point objects are found
            if (existingPoint == null) {
                // No point is under the cursor, so the factory builds a new element from the hits;
                // it takes the mover's name and the mover's attributes object.
                newPG = construction.elementFactory.createElement(hits, vec, construction.kernel.getContext());
                newPG.name = mover.name;

                if (log.isEnabled()) {
                    log.debug("newPG = " + newPG);
                    log.debug("newPG.algorithm = " + newPG.algorithm);
                }

                newPG.attributes = mover.attributes;
                // do not write the old object.
                writtenElements.add(mover);
            } else {
                if (log.isEnabled()) {
                    log.debug("existingPoint = " + existingPoint);
                    log.debug("existingPoint.algorithm = " + existingPoint.algorithm);
                }

                // put the mapping from the object we are changing to the existing point, to jump over the intermediate steps.
                pending.put(mover.name, existingPoint.name);
            }

            // The text is written before the detach and removal that follow, so it still describes
            // the dependents.
            String dependentAsString = writeDependents(dependent, writtenElements);

            // As on press, the mover's own algorithm is kept out of the detach list, and the mover
            // is removed on its own.
            dependent.remove(mover.algorithm);

            logHash(pending);

            construction.detachDependents(dependent, pending);
            construction.removeElement(mover);

            logHash(pending);

            construction.undoManager.commit();

            // If the new element still has its name, pending maps that name to whatever name
            // addElement gave it. Otherwise the added element is renamed to the saved name.
            if (newPG != null) {
                String name = newPG.name;

                log.debug("Adding to dispatcher " + name);
                PGElement added = construction.addElement(newPG);

                // rename our new point back to the original object.
                if (newPG.name == null) {
                    construction.kernel.rename(added, name);
                    newPG.name = added.name;
                } else {
                    log.debug("Adding to hash " + newPG.name + "->" + added.name);
                    pending.put(newPG.name, added.name);
                }
            }

            logHash(pending);

            if (log.isEnabled()) {
                log.debug("loading dependentAsString = " + dependentAsString);
            }

            // Unlike the press path, this load has no catch, so a failure here reaches the caller.
            ConstructionFile.loadConstruction(construction, dependentAsString, false, pending);

            // Applies the undo selection built on press, or null if Shift was held then.
            construction.undoManager.apply(undoAction);

            construction.update();
        }
    }

    /**
     * Serializes the given algorithms and the canvas extras to a string, passing writtenElements
     * to both writers.
     */
    private String writeDependents(Vector dependent, Vector writtenElements) {
        construction.kernel.prepareWrite();
        // The loop starts at index 1, so the first entry is written without being updated.
        for (int i = 1; i < dependent.size(); i++) {
            ((Algorithm) dependent.elementAt(i)).update(true, construction.kernel);
        }
        StringWriter itemsWriter = new StringWriter();
        PrintWriter ppItemsWriter = new PrintWriter(itemsWriter);
        construction.kernel.writeElements(ppItemsWriter, dependent, writtenElements);

        System.out.println("written elements writtenElements = " + writtenElements);

        construction.canvas.writeExtra(ppItemsWriter, writtenElements);

        return itemsWriter.toString();
    }

    /**
     * Builds an identity map of every non-null element name used by the algorithms; a shared name
     * counts once. For example, algorithms with elements A, B and B, C give {A→A, B→B, C→C}.
     */
    private Hashtable collectIds(Vector dependent) {
        Hashtable pending = new Hashtable();
        for (int i = 0; i < dependent.size(); i++) {
            Algorithm needy = (Algorithm) dependent.elementAt(i);
            PGElement[] items = needy.getElements();
            for (int k = 0; k < items.length; k++) {
                String key = items[k].name;
                if (key != null) {
                    pending.put(key, key);
                }

            }
        }
        return pending;
    }

}
