/*
 * Routes mouse and key events in move mode to one of several tool objects, chosen on mouse press,
 * and handles hover highlighting and click selection. mousePressed first closes an open text edit
 * or slider grab when the press is outside it. It then hit-tests labels (with shift) or elements,
 * picks a tool by the target's type and the current selection, and forwards the press. Drags and
 * releases turn the mouse position, shifted by a grab offset, into world coordinates for the
 * active tool. Each handler ends by passing the mouse position and a numbered event to the sketch.
 */
package de.telnetec.modes;

import cinderella.files.Log;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Selector;
import de.telnetec.geometry.Slider;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.Coordinate;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.Drawable;
import de.telnetec.ports.HitFilter;
import de.telnetec.ports.KeyboardHandler;
import de.telnetec.ports.MouseHandler;
import de.telnetec.ports.PortView;
import de.telnetec.ports.Selection;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * The Move mode permits to move points around.
 */

public class Move extends Mode {

    private static final Log LOG =
        Log.getLog("de.telnetec.modes.Move");

    boolean pressed;

    Selector board;

    /**
     * Element under the mouse at the last press; it gates drag handling and is cleared on release.
     */
    PGElement target;

    /**
     * Set only when the drag tool or the group-move tool is chosen.
     */
    MovableAlgorithm hitAlgorithm;

    Drawable hitPart;

    /**
     * Pixel distance from the mouse to the hit spot, added before each world conversion so the
     * grabbed spot does not jump to the cursor.
     */
    int offsetX = 0, offsetY = 0;

    private int startX = 0, startY = 0;

    /**
     * Filled from the sketch's hit selection on the first mouse move.
     */
    private Selection pending;

    /**
     * which tool is currently active?
     */
    private MoveTool activeTool;

    private PGElement hoverElement;

    private HitFilter collector = new HitTestFilter(this);

    private final MoveDragListener dragTool = new MoveDragListener(this);

    private final MultiSelectListener clickTool = new MultiSelectListener(this);

    private final MoveHandler selectTool = new MoveHandler(this);

    private final MoveOwner shiftTool = new MoveOwner(this);

    private final MoveKeyboardHandler editTool = new MoveKeyboardHandler(this);

    /**
     * Slider grabbed on the last press; while set, presses inside it and all drags go straight to
     * the active tool.
     */
    MouseHandler slider = null;

    private final MoveMouseHandler handleTool =
        new MoveMouseHandler(this);

    private final RedockListener panTool = new RedockListener(this);

    /**
     * Open text editor; while set, presses inside it and all drags stay with it, and clicks and
     * moves are ignored.
     */
    KeyboardHandler textEdit;

    /**
     * Reused on each click, so it is emptied before hits are collected.
     */
    private Vector hits = new Vector();

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public Vector getOptions() {
        return super.getOptions();
    }

    @Override
    public void mousePressed(MouseEvent e, Vec currentVec, PortView p) {
        final int x = e.getX();
        final int y = e.getY();
        // A press outside the editor ends editing and notifies and repaints before normal
        // hit-testing goes on.
        if (textEdit != null) {
            if (textEdit.contains(x, y)) {
                activeTool.mousePressed(e, currentVec, p);
                return;
            }
            textEdit.finishEditing();
            sketch.fireEvent(3);
            ConstructionPort.REPAINTER.repaint(sketch);
            textEdit = null;
        }
        // A press outside the grabbed slider releases it and repaints.
        if (slider != null) {
            if (slider.contains(x, y)) {
                activeTool.mousePressed(e, currentVec, p);
                return;
            }
            ConstructionPort.REPAINTER.repaint(sketch);
            slider = null;
        }
        activeTool = null;
        pressed = true;
        selectTool.elements.clear();
        // With shift held, only labels are hit-tested; a hit label is grabbed at the press point
        // and moved by the shift tool.
        if (e.isShiftDown()) {
            hitPart = p.findLabel(x, y);
            if (hitPart != null) {
                activeTool = shiftTool;
                hitPart.grab(x, y);
                hitPart.grabbed = true;
            }
        } else {
            hitPart = p.findElement(x, y);
            // Dockable elements are tried as a fallback when no ordinary element is under the
            // mouse.
            if (hitPart==null)
                hitPart = p.findElementOfType(AbstractDockablePG.class, x, y, false);
            if (hitPart!=null &&
                hitPart.element.algorithm.isMovable()) {
                selectTool.elements.clear();
                ArrayList v = sketch.selectionModel.getSelectedElements();
                // If the hit element is part of the selection, every movable, non-auxiliary
                // selected element joins the group that moves together.
                if (v.contains(hitPart.element)) {
                    Iterator iter = v.iterator();
                    while (iter.hasNext()) {
                        PGElement e2 =
                            (PGElement)iter.next();
                        if (e2.algorithm.isMovable() &&
                            !e2.type.isAuxiliary()) {
                            selectTool.elements
                                .add(e2);
                        }
                    }
                }
            }
        }
        // A locked view discards the hit.
        if (p.isLocked()) {
            hitPart = null;
        }
        if (hitPart != null) {
            target = hitPart.element;
            // The hit spot replaces the raw mouse point. A press at (100,100) with spot (105,98)
            // gives offsets 5 and -2, and currentVec becomes the spot's world position.
            Coordinate spot = hitPart.hitSpot(x, y);
            if (spot != null) {
                p.toWorld((int)spot.getX(), (int)spot.getY(),
                                  currentVec);
                startX = x;
                startY = y;
                offsetX = (int)spot.getX() - startX;
                offsetY = (int)spot.getY() - startY;
            } else {
                offsetX = 0;
                offsetY = 0;
            }
            // Tools are chosen in this order: text edit, draggable slider, dockable pan, group
            // move when more than one element is selected, then single drag. Fixed text or sliders
            // fall through to the later cases.
            if (target instanceof TextElement &&
                !e.isShiftDown() && !target.isFixed()) {
                activeTool = editTool;
                ((Component)e.getSource())
                    .requestFocus();
                textEdit = (KeyboardHandler)hitPart;
            } else if (target instanceof Slider &&
                       !e.isShiftDown() && !target.isFixed() &&
                       ((Slider)target).isDraggable()) {
                activeTool = handleTool;
                slider = (MouseHandler)hitPart;
            } else if (target instanceof AbstractDockablePG &&
                       !e.isShiftDown()) {
                activeTool = panTool;
            } else if (hitPart != null &&
                       selectTool.elements.size() > 1) {
                hitAlgorithm =
                    (MovableAlgorithm)hitPart.element.algorithm;

                activeTool = selectTool;
            } else if (hitPart != null && activeTool == null) {
                hitAlgorithm =
                    (MovableAlgorithm)hitPart.element.algorithm;
                activeTool = dragTool;
            }
        } else if (!e.isShiftDown()) {
            // With nothing hit and no shift, a slider is searched for separately and grabbed with
            // the handle tool.
            Drawable ds =
                p.findElementOfType(
                                                       Slider.class,
                                                       x,
                                                       y,
                                                       true);

            if (ds != null) {
                activeTool = handleTool;
                hitPart = ds;
                target = ds.element;
                slider = (MouseHandler)hitPart;
            }
        }
        // With click selection on, the click tool gets the press only when no other tool was
        // chosen.
        if (sketch.selectOnClick && 
            !e.isShiftDown() &&
            activeTool == null) {
            activeTool = clickTool;
            activeTool.mousePressed(e, currentVec, p);
        }
        // Tools get the press only with a target and an unlocked view.
        if (target != null && !p.isLocked() && activeTool != null)
            activeTool.mousePressed(e, currentVec, p);
        sketch.setMousePosition(currentVec, p);
        sketch.fireEvent(6);
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec currentVec, PortView p) {
        if (textEdit != null) {
            activeTool.mouseDragged(e, currentVec, p);
            return;
        }
        if (slider != null) {
            activeTool.mouseDragged(e, currentVec, p);
            return;
        }

        // x and y stay at the last position unless a target is dragged, so the stored start only
        // moves while dragging.
        int x = startX, y = this.startY;
        if (target != null && !p.isLocked()) {
            x = e.getX();
            y = e.getY();
            decayOffset(x, y);
            p.toWorld(offsetX + x, offsetY + y,
                              currentVec);
            sketch.dragInfo.state = 1;
        }

        if (activeTool != null) {
            activeTool.mouseDragged(e, currentVec, p);
        }

        // The start is updated after the tool has seen the drag, so the next decayOffset compares
        // with this drag position.
        if (target != null && !p.isLocked()) {
            startX = x;
            this.startY = y;
        }

        sketch.setMousePosition(currentVec, p);
        sketch.fireEvent(7);
        ConstructionPort.REPAINTER.repaint(sketch);
    }

    /**
     * Shrinks the grab offset by one pixel per axis once the mouse has
     * moved more than five pixels along that axis.
     */
    private void decayOffset(int x, int y) {
        // The check uses squared distance. With offsetX 5, startX 100 and x 106, 36>25, so offsetX
        // becomes 4; a 5-pixel step (25) leaves it unchanged.
        if (offsetX > 0) {
            if ((startX-x)*(startX-x)>25) {
                offsetX--;
            }
        } else if (offsetX < 0) {
            if ((startX-x)*(startX-x)>25) {
                offsetX++;
            }
        }

        if (offsetY > 0) {
            if ((startY-y)*(startY-y)>25) {
                offsetY--;
            }
        } else if (offsetY < 0) {
            if ((startY-y)*(startY-y)>25) {
                offsetY++;
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec currentVec, PortView p) {
        // The same grab offset is applied on release so the final position matches the last drag.
        p.toWorld(offsetX + e.getX(), offsetY + e.getY(),
                          currentVec);
        if (activeTool != null) {
            activeTool.mouseReleased(e, currentVec, p);
        }
        // Clearing the target stops later drags from moving anything until the next press picks a
        // new one.
        target = null;
        hitAlgorithm = null;
        sketch.setMousePosition(currentVec, p);
        sketch.fireEvent(9);
    }

    @Override
    public void mouseClicked(MouseEvent e, Vec currentVec, PortView p) {
        if (textEdit != null)
            return;
        if (slider != null)
            return;

        // The reused hits vector must be emptied before new hits are collected.
        hits.removeAllElements();

        p.collectHits(hits, collector, e.getX(), e.getY());
        if (e.isShiftDown()) {
            LOG.debug("toggle");
            // Shift toggles each hit in the selection instead of replacing it.
            sketch.selectionModel.toggleSelection(hits);
        } else {

            // The first drawable that handles the click consumes it, and selection, event and
            // repaint are skipped.
            for (int i = 0; i < hits.size(); i++)
            {
                if (((Drawable)hits.elementAt(i))
                    .handleClick(sketch, e.getX(), e.getY()))
                    return;
            }

            // A click on empty space clears the selection; otherwise the hits become the whole
            // selection.
            if (hits.size() == 0)
                sketch.selectionModel.clearSelection();
            else
                sketch.selectionModel.replaceSelection(hits);
        }
        sketch.setMousePosition(currentVec, p);
        sketch.fireEvent(8);

        ConstructionPort.REPAINTER.repaint(sketch);

    }

    @Override
    public void mouseMoved(MouseEvent e, Vec currentVec, PortView p) {
        if (textEdit != null)
            return;

        if (pending==null) pending = sketch.hitSelection;

        final int y = e.getY();
        final int x = e.getX();

        // The previous hover element is unhighlighted before the new one is searched, so at most
        // one element stays highlighted.
        if (hoverElement != null) {
            hoverElement.setHighlighted(false);
            ConstructionPort.REPAINTER.repaint(sketch);
        }
        Drawable jps =
            p.findElement(x, y);
        if (jps != null) {
            hoverElement = jps.element;
        } else {
            hoverElement = null;
        }
        if (hoverElement != null) {
            hoverElement.setHighlighted(true);
            ConstructionPort.REPAINTER.repaint(sketch);
        }

        sketch.setMousePosition(currentVec, p);
        sketch.postEvent(12);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (activeTool != null) {
            activeTool.keyPressed(e);
        }
        sketch.fireEvent(14);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (activeTool != null) {
            activeTool.keyReleased(e);
        }

        // Escape or Enter ends text editing after the editor has seen the key, and the tool is
        // dropped.
        if (activeTool==editTool &&
            (e.getKeyCode() == KeyEvent.VK_ESCAPE
             || e.getKeyCode() == KeyEvent.VK_ENTER)) {
            textEdit = null;
            sketch.fireEvent(3);
            ConstructionPort.REPAINTER.repaint(sketch);
            activeTool = null;
            return;
        }

        sketch.setLastKey("" + e.getKeyChar());
        sketch.fireEvent(10);
        // Only defined characters other than escape trigger a repaint.
        if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED &&
            e.getKeyChar() != KeyEvent.VK_ESCAPE) {
            ConstructionPort.REPAINTER
                .repaint(sketch);
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (activeTool != null) {
            activeTool.keyTyped(e);
        }
        sketch.fireEvent(13);
    }

    public PGElement getTarget() {
        return target;
    }

    @Override
    public void deactivate() {
        super.deactivate();
        sketch.view.toolbar.setMode(2);
    }
}
