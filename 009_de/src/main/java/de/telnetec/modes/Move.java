/*
 * Select-and-move tool mode that routes mouse and key events to one of several MoveHandler
 * strategies chosen at press time. Press works out what lies under the pointer: a logic button,
 * editable text, an interactive text label, a dockable element, a multi-selection or a single
 * draggable element. It stores the picked element, hit port and handler in fields that the
 * handlers read back. Drag and release then forward to that handler while placing the layout at
 * the pointer plus the anchor offset. While a text or label edit is open, pickedText or
 * pickedTarget stays set and captures later events until a press lands outside it or a key ends
 * the edit.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Interactive;
import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.EditableTextElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextPG;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.ScreenPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.EditableTextPort;
import de.telnetec.ports.LabelElement;
import de.telnetec.ports.ViewPort;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Move extends Mode {

    final static private Logger LOG = Logger
            .getLogger("de.telnetec.modes.Move");

    /**
     * Options for the button lookup in press.
     */
    final HitOptions hitOptions = new HitOptions();

    public boolean allowsSnap() {
        return true;
    }

    /**
     * Undo operation built by a handler's press and added to the undo manager by that handler's
     * release.
     */
    private UndoOperation moveTarget;

    PGElement pickedElement;

    Interactive dragAlgorithm;

    ElementPort3 pickedHit;

    /**
     * offsetX and offsetY hold the gap from the pointer to the picked anchor; startX and startY
     * hold the pointer position of the previous event, which updateOffset compares against.
     */
    int offsetX = 0, offsetY = 0, startX = 0, startY = 0;

    private MoveHandler activeHandler;

    private final MoveHandler algorithmHandler = new SingleMoveHandler(this);

    private final MoveHandler multiHandler = new MultiMoveHandler(this);

    /**
     * Handler used when shift is held at press; it moves the label of the picked element.
     */
    private final MoveHandler shiftHandler = new LabelMoveHandler(this);

    /**
     * Handler for editing text in place; textPort is the port picked at press and receives the key
     * and mouse events.
     */
    private final MoveHandler textHandler = new MoveHandler() {
        EditableTextPort textPort = null;

        public void keyPressed(KeyEvent ke) {
            if (textPort != null) {
                textPort.onKeyReleased(ke);
                Dispatcher.updater.refresh(dispatcher);
            }
        }

        public void keyReleased(KeyEvent ke) {
            if (textPort != null) {
                textPort.onKeyPressed(ke);
                Dispatcher.updater.refresh(dispatcher);
            }
        }

        public void keyTyped(KeyEvent ke) {
            if (textPort != null) {
                textPort.onKeyTyped(ke);
                Dispatcher.updater.refresh(dispatcher);
            }
        }

        public void release(MouseEvent me, Vec offset, ViewPort comp) {
            textPort.onMouseReleased(me);
            Dispatcher.updater.refresh(dispatcher);
        }

        public void drag(MouseEvent me, Vec offset, ViewPort comp) {
            textPort.onMouseDragged(me);
        }

        public void press(MouseEvent me, Vec offset, ViewPort comp) {
            dispatcher.kernel.markSelected(pickedElement, false);
            textPort = (EditableTextPort) pickedHit;
            textPort.onMousePressed(me);
            Dispatcher.updater.refresh(dispatcher);
        }
    };

    /**
     * Label being interacted with; while non-null, press, drag and release go straight to the
     * active handler and hover does nothing.
     */
    LabelElement pickedTarget = null;

    /**
     * Handler for interactive text labels; it forwards mouse events to the picked LabelElement and
     * keeps the element unselected.
     */
    private final MoveHandler pointHandler = new MoveHandler() {

        public void keyPressed(KeyEvent ke) {

        }

        public void keyReleased(KeyEvent ke) {

        }

        public void keyTyped(KeyEvent ke) {

        }

        public void release(MouseEvent me, Vec offset, ViewPort comp) {
            pickedTarget.onMouseReleased(me);
            dispatcher.kernel.markSelected(pickedElement, false);
            dispatcher.redraw(3);
            Dispatcher.updater.refresh(dispatcher);
        }

        public void drag(MouseEvent me, Vec offset, ViewPort comp) {
            dispatcher.kernel.markSelected(pickedElement, false);
            pickedTarget.onMouseDragged(me);
        }

        public void press(MouseEvent me, Vec offset, ViewPort comp) {
            dispatcher.kernel.markSelected(pickedElement, false);
            pickedTarget = (LabelElement) pickedHit;
            pickedTarget.onMousePressed(me);
            Dispatcher.updater.refresh(dispatcher);
        }
    };

    private final MoveHandler dockHandler = new RedockHandler(this);

    LogicButton pressedButton = null;

    /**
     * Text port under edit; while non-null it captures mouse events the same way as pickedTarget
     * and also blocks hover and nextColor.
     */
    EditableTextPort pickedText = null;

    /**
     * Elements moved together by the multi handler, filled in press only when the picked element
     * is already part of the selection.
     */
    Vector selectedElements = new Vector();

    /**
     * Set on every press; LabelMoveHandler clears it on its first drag.
     */
    boolean dragging = false;

    public void press(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        // A press inside the open text port continues editing; a press elsewhere ends the edit and
        // drops the port before normal picking.
        if (pickedText != null) {
            if (pickedText.hitTest(me.getX(), me.getY())) {
                activeHandler.press(me, offset, comp);
                return;
            }
            pickedText.endEditing();
            dispatcher.redraw(3);
            Dispatcher.updater.refresh(dispatcher);
            pickedText = null;
        }
        // The same rule holds for an open label target, which is simply dropped when the press
        // lands outside it.
        if (pickedTarget != null) {
            if (pickedTarget.hitTest(me.getX(), me.getY())) {
                activeHandler.press(me, offset, comp);
                return;
            }
            Dispatcher.updater.refresh(dispatcher);
            pickedTarget = null;
        }
        pressedButton = null;
        activeHandler = null;
        dragging = true;
        final int x = me.getX();
        final int y = me.getY();

        // With shift, the topmost view at the pointer goes to the shift handler; the port is told
        // of the press and marked as dragging.
        if (me.isShiftDown()) {
            pickedHit = comp.findViewAt(x, y);
            if (pickedHit != null) {
                activeHandler = shiftHandler;
                pickedHit.onPress(x, y);
                pickedHit.dragging = true;
            }
        } else {
            // Without shift, a hit found with hitOptions is taken as a logic button. A button
            // whose first output is excluded is treated like no button, and the press falls
            // through to normal picking.
            final ElementPort3 hit = comp.findViews(hitOptions, x, y);
            if (hit != null) {
                pressedButton = (LogicButton) hit.element.algorithm;
            }
            if (pressedButton == null
                    || pressedButton.getOutput()[0].isExcluded()) {
                pickedHit = comp.findView(x, y);
                // When no plain view is hit, a dockable element at the point is tried.
                if (pickedHit == null)
                    pickedHit = comp.findViewOfType(AbstractDockablePG.class,
                            x, y, false);

                selectedElements.clear();
                // The multi-selection is gathered only when the picked element is already in the
                // kernel selection, and then only from selected elements that are selectable and
                // not fixed-size. Clicking an unselected element leaves the list empty, so the
                // single handler is chosen.
                if ((pickedHit != null)
                        && (pickedHit.element.algorithm
                                .isSelectable())) {
                    final ArrayList sel = dispatcher.kernel.getSelection();
                    if (sel.contains(pickedHit.element)) {
                        for (int i = 0; i < sel.size(); i++) {
                            final PGElement el = (PGElement) sel.get(i);
                            if (el.algorithm.isSelectable()
                                    && !el.appearance.isFixedSize())
                                selectedElements.add(el);
                        }
                    }
                }
            } else {
                // A usable button is pressed and ends the gesture here; release later calls the
                // button's release.
                pressedButton.press();
                dispatcher.redraw(3);
                Dispatcher.updater.refresh(dispatcher);
                return;
            }
        }

        if (pickedHit != null) {
            pickedElement = pickedHit.element;
            // The anchor fixes where the layout is placed and how far the pointer sits from it.
            // For example, a press at (100, 40) with the anchor at (105, 38) gives offsetX 5 and
            // offsetY -2. Without an anchor both offsets are zero.
            final ScreenPoint anchor = pickedHit.getAnchor(x, y);
            if (anchor != null) {
                comp.layoutManager.setPosition((int) anchor.getX(),
                        (int) anchor.getY(), offset);
                startX = x;
                startY = y;
                offsetX = (int) anchor.getX() - startX;
                offsetY = (int) anchor.getY() - startY;
            } else {
                offsetX = 0;
                offsetY = 0;
            }
            // Handlers are tried in this order and the first match wins; shift excludes the text,
            // label and dock cases. The editable-text case also gives keyboard focus to the source
            // component so that key events reach this mode.
            if (pickedElement instanceof EditableTextElement
                    && !me.isShiftDown() && !pickedElement.isLocked()) {
                activeHandler = textHandler;
                ((Component) me.getSource()).requestFocus();
                pickedText = (EditableTextPort) pickedHit;
            } else if (pickedElement instanceof TextPG
                    && !me.isShiftDown() && !pickedElement.isLocked() && ((TextPG) pickedElement).isInteractive()) {
                activeHandler = pointHandler;
                pickedTarget = (LabelElement) pickedHit;
            } else if (pickedElement instanceof AbstractDockablePG
                    && !me.isShiftDown()) {
                activeHandler = dockHandler;
            } else if (pickedHit != null && selectedElements.size() > 1) {
                dragAlgorithm = (Interactive) pickedHit.element.algorithm;
                activeHandler = multiHandler;
            } else if (pickedHit != null && activeHandler == null) {
                dragAlgorithm = (Interactive) pickedHit.element.algorithm;
                activeHandler = algorithmHandler;
            }
        }

        // Handlers never run in a polar view, but press still updates and redraws the view.
        if (pickedElement != null && !comp.isPolar()
                && activeHandler != null) {
            activeHandler.press(me, offset, comp);
        }

        dispatcher.updateView(offset, comp);
        dispatcher.redraw(6);

    }

    public void drag(final MouseEvent me, Vec offset, final ViewPort comp) {
        // While a text or label edit is open, every drag goes to its handler without moving the
        // layout.
        if (pickedText != null) {
            activeHandler.drag(me, offset, comp);
            return;
        }
        if (pickedTarget != null) {
            activeHandler.drag(me, offset, comp);
            return;
        }

        if (pickedElement != null && !comp.isPolar()) {
            final int x = me.getX();
            final int y = me.getY();
            // The layout point follows the pointer plus the slowly shrinking offset, and startX
            // and startY then take this event's position for the next comparison.
            updateOffset(x, y);
            comp.layoutManager.setPosition(offsetX + x, offsetY + y, offset);

            dispatcher.drawMode.state = 1;
            if (activeHandler != null) {
                activeHandler.drag(me, offset, comp);
            }
            startX = x;
            startY = y;
        }
        dispatcher.updateView(offset, comp);
        dispatcher.redraw(7);
    }

    /**
     * Pulls each offset one pixel toward zero on each event where the pointer moved more than 5
     * pixels on that axis since the previous event, so the anchor gradually catches up with the
     * pointer. For example, with offsetX 3, startX 100 and x 107, 7 squared is 49 > 25, so offsetX
     * becomes 2; a 4-pixel move leaves it at 3.
     */
    private void updateOffset(final int x, final int y) {
        if (offsetX > 0) {
            if ((startX - x) * (startX - x) > 5 * 5)
                offsetX--;
        } else if (offsetX < 0) {
            if ((startX - x) * (startX - x) > 5 * 5)
                offsetX++;
        }
        if (offsetY > 0) {
            if ((startY - y) * (startY - y) > 5 * 5)
                offsetY--;
        } else if (offsetY < 0) {
            if ((startY - y) * (startY - y) > 5 * 5)
                offsetY++;
        }
    }

    public void release(final MouseEvent me, final Vec offset,
            final ViewPort comp) {
        if (pickedText != null) {
            activeHandler.release(me, offset, comp);
            return;
        }
        if (pickedTarget != null) {
            activeHandler.release(me, offset, comp);
            return;
        }

        // A pressed button that is still usable gets its release call and ends the gesture; no
        // handler is used.
        if (pressedButton != null && !pressedButton.getOutput()[0].isExcluded()) {
            pressedButton.release();
            dispatcher.redraw(3);
            Dispatcher.updater.refresh(dispatcher);
            return;
        }

        if ((pickedElement != null) && !comp.isPolar()) {
            // The final position uses the same offset as drag, and only then does the handler's
            // release record the move. The picked element and drag algorithm are cleared
            // afterwards.
            comp.layoutManager.setPosition(offsetX + me.getX(), offsetY
                    + me.getY(), offset);
            if (activeHandler != null) {
                activeHandler.release(me, offset, comp);
            }
            pickedElement = null;
            dragAlgorithm = null;
        }
        dispatcher.updateView(offset, comp);
        dispatcher.redraw(9);

    }

    /**
     * Reused buffer for hover hits, emptied on each call.
     */
    private Vector hitList = new Vector();

    /**
     * Hover selects whatever lies under the pointer. It returns without change while an edit is
     * open or when any hit port reports itself hidden there. With no hits the selection is
     * cleared, otherwise it is replaced by the hits; with shift the hits are toggled instead.
     */
    public void hover(MouseEvent me, Vec offset, ViewPort comp) {
        if (pickedText != null || pickedTarget != null)
            return;
        hitList.removeAllElements();
        comp.findViewsAt(hitList, me.getX(), me.getY());
        if (!me.isShiftDown()) {
            for (int i = 0; i < hitList.size(); i++) {
                final ElementPort3 ep = (ElementPort3) hitList.elementAt(i);
                if (ep.isHidden(dispatcher, me.getX(), me.getY()))
                    return;
            }

            if (hitList.size() == 0)
                dispatcher.kernel.clearSelection();
            else
                dispatcher.kernel.setSelection(hitList);
        } else {
            LOG.debug("toggle");
            dispatcher.kernel.toggleSelection(hitList);
        }
        dispatcher.updateView(offset, comp);
        dispatcher.redraw(8);
        Dispatcher.updater.refresh(dispatcher);
    }

    private ElementBuilder controller;

    private PGElement hoveredElement;

    /**
     * Highlights the element under the pointer after removing the highlight from the previous one;
     * the element builder is fetched from the dispatcher on the first call.
     */
    public void nextColor(MouseEvent me, Vec offset, ViewPort c) {
        if (pickedText != null)
            return;

        if (controller == null) {
            controller = dispatcher.elementBuilder;
        }
        final int y = me.getY();
        final int x = me.getX();

        if (hoveredElement != null) {
            hoveredElement.setHighlighted(false);
            Dispatcher.updater.refresh(dispatcher);
        }

        final ElementPort3 view = c.findView(x, y);
        if (view != null) {
            hoveredElement = view.element;
        } else {
            hoveredElement = null;
        }

        if (hoveredElement != null) {
            hoveredElement.setHighlighted(true);
            Dispatcher.updater.refresh(dispatcher);
        }

    }

    public void keyPressed(KeyEvent ke) {
        if (activeHandler != null) {
            activeHandler.keyPressed(ke);
        }
    }

    public void keyReleased(KeyEvent ke) {
        if (activeHandler != null) {
            activeHandler.keyReleased(ke);
        }
        // Enter always closes the edit and drops the active handler; Escape does so only while the
        // text handler is active. Otherwise the released key's character is shown as the status.
        if ((activeHandler == textHandler && ke.getKeyCode() == KeyEvent.VK_ESCAPE)
                || ke.getKeyCode() == KeyEvent.VK_ENTER) {
            pickedText = null;
            dispatcher.redraw(3);
            Dispatcher.updater.refresh(dispatcher);
            activeHandler = null;
        } else {
            dispatcher.setStatus(ke.getKeyChar() + "");
            dispatcher.redraw(10);
            Dispatcher.updater.refresh(dispatcher);
        }
    }

    public void keyTyped(KeyEvent ke) {
        if (activeHandler != null) {
            activeHandler.keyTyped(ke);
        }
    }

    public PGElement getPickedElement() {
        return pickedElement;
    }

    void setMoveTarget(UndoOperation moveTarget) {
        this.moveTarget = moveTarget;
    }

    UndoOperation getMoveTarget() {
        return moveTarget;
    }

    public void deactivate() {
        super.deactivate();
        dispatcher.animator.scheduler.setRate(2);
    }

}
