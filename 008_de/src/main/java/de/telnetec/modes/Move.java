/*
 * Interactive mode that picks, drags, resizes, docks and edits graph elements from mouse, keyboard
 * and touch input. A mouse press chooses which submode owns the gesture. Drag, release and key
 * events are then forwarded to that submode, while Move keeps the view following the pointer
 * through offsetX/offsetY and startX/startY. A dock or resize target captured on press stays set
 * across gestures: later presses inside it reuse the current submode, and a press outside it
 * releases it. Touch input keeps one submode and the latest event per cursor id, and mouse press,
 * drag and release return early while touch input is active.
 */
package de.telnetec.modes;

import app.editor.TuioPositionInfo;

import de.telnetec.Application;
import de.telnetec.algorithms.ElementModel;
import de.telnetec.animations.AnimationHandle;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGDraggable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTextElement;
import de.telnetec.math.Position;
import de.telnetec.math.Vec;
import de.telnetec.ports.DockPort;
import de.telnetec.ports.DragCallback;
import de.telnetec.ports.ResizePort;
import de.telnetec.ports.SnapState;
import de.telnetec.ports.VertexHit;
import de.telnetec.ports.View;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class Move extends Mode {
   private static final Logger logger = Logger.getLogger(Move.class.getName());

    /** offset between the picked position and the mouse position */
    int offsetX=0, offsetY=0;
    /**
     * startX/startY are the pointer position of the previous drag step; decayOffset measures
     * movement against them, and mouseDragged moves them forward after each step while an element
     * is held.
     */
    private int startX=0, startY=0;

    /** snap state of the context, taken on the first mouse move */
    private SnapState snapState;

    /** the current GUI delegate */
    private Submode submode;
    
    /**
     * Set when a text element is pressed for editing. While it is non-null, presses inside it and
     * all drags go to the current submode and mouseMoved does nothing. It is cleared by a press
     * outside it or by Enter/Escape in keyTyped.
     */
    DockPort activeDock;
    /**
     * Set when a resizable draggable is hit. While it is non-null, drags go to the submode and
     * mouseClicked is ignored. It is cleared only by a press outside it.
     */
    ResizePort resizeTarget=null;
    /** the element last hit */
    private PGElement hitElement, hoverElement;
    /** the port last hit */
    VertexHit hitPort;


    /**
     * Handed to View.collectPorts in mouseClicked together with the click position.
     */
    private DragCallback dragHandler=new DragListener(this);

    /**
     * Reused buffer for mouseClicked, cleared at the start of every click.
     */
    private ArrayList<VertexHit> hitList=new ArrayList<VertexHit>();
    /**
     * Holds the movable, selectable members of the current selection, filled only when the pressed
     * element is itself selected; more than one entry selects MultiMoveSubmode.
     */
    private ArrayList<PGElement> selectedElements=new ArrayList<PGElement>();
    @Override
    public boolean supportsTouch() {
        return true;
    }

    // =========================================================================
    // MOUSE EVENTS
    // =========================================================================

    /** handle a mouse press.
        delegate cascades:
        - if an active dock or resize element is hit, work with that
        - otherwise try to hit an element and choose a submode for it
        - if nothing is hit and free drawing is on, use the free draw submode
        @param e the event
        @param g the position
        @param v the view
    */
    @Override
    public void mousePressed(MouseEvent e, Vec g, de.telnetec.ports.View v) {
        // Touch cursors drive this mode through touchDown/touchMove/touchUp instead, so mouse
        // presses are ignored while touch is active.
        if (Application.isTuioActive())
            return;
        context.updateView(g,v);
        int x=e.getX();
        int y=e.getY();
        // Offsets are reset so that a press hitting nothing carries no pickup offset from an
        // earlier gesture into mouseReleased's moveTo.
        offsetX=0; offsetY=0;
        Point p=e.getPoint();

        /**
           if there is a hit at the current position and an
           active dock-element handle that
        */
        if (activeDock!=null) {
            // A press inside the active dock continues with the existing submode instead of
            // hit-testing again; a press outside releases the dock and falls through to a fresh
            // hit test.
            if (activeDock.contains(x,y)) {
                submode.mousePressed(g,v,p);
                return;
            } else {
                activeDock.release();
                context.notifyChange(3);
                context.repaint();
                activeDock=null;
            }
        }
        if (resizeTarget!=null) {
            if (resizeTarget.contains(x,y)) {
                submode.mousePressed(g,v,p);
                return;
            } else {
                context.repaint();
                resizeTarget=null;
            }
        }

        /**
           otherwise try to hit an element
        */
        submode=null;
        // From here on each press picks its submode from scratch, so the multi-move list is
        // rebuilt too.
        selectedElements.clear();
        if (e.isShiftDown()) {
            // shift is pressed:
            // prefer elements, not handles
            hitPort=v.findPoint(x,y);
            // Under shift the HitSubmode chosen here is kept. The later branches need shift up, a
            // multi-move list with more than one entry (filled only without shift), or no submode
            // yet.
            if (hitPort!=null) {
                submode=new HitSubmode(context,hitPort.element,hitPort);
                hitPort.updatePosition(x,y);
                hitPort.selected=true;
            }
        } else {
            // Without shift, ordinary ports are tried first and dockable ports are the fallback.
            hitPort=v.findPort(x,y);
            if (hitPort==null) {
                hitPort=v.findPortOfType(AbstractDockablePG.class,x,y,false);
            }
            if (hitPort!=null && hitPort.element.model.isMovable()) {
                ArrayList<PGElement> l= context.selection.getElements();
                // Multi-move applies only when the pressed element is in the current selection;
                // pressing an unselected element moves it alone even when others are selected.
                if (l.contains(hitPort.element)) {
                    for (PGElement elem : l) {
                        if (elem.model.isMovable() && elem.isSelectable())
                            selectedElements.add(elem);
                    }
                }
            }
        }

        // A locked view drops the hit, so the press can only reach the draggable search below or
        // free drawing.
        if (v.isLocked())
            hitPort=null;
        
        if (hitPort!=null) {
            hitElement=hitPort.element;

            /**
               move view to pick position
            */

            Position pos=hitPort.getOffset(x,y);
            if (pos!=null) {
                v.moveTo(pos.getX(), pos.getY(),g);
                startX=x; startY=y;
                offsetX=(int)(pos.getX()-startX);
                offsetY=(int)(pos.getY()-startY);
            }

            /**
               - alternatively textElements can be edited
               - draggables can be resized
               - DockList elements can be dragged into!
               - several selected elements are moved together
               - otherwise a generic AlgorithmSubmode for all else
            */
            if (hitElement instanceof PGTextElement
                && !e.isShiftDown()
                && !hitElement.isFixed()) {
                // The branches are tried in order and the first match wins. The text editor gets
                // keyboard focus so that keyTyped receives keys, and the hit port is kept as
                // activeDock so later presses inside it stay with the editor.
                submode=new TextEditSubmode(this,context);
                ((java.awt.Component) e.getSource()).requestFocus();
                activeDock=(DockPort)hitPort;
            } else if (hitElement instanceof PGDraggable
                       && !e.isShiftDown()
                       && !hitElement.isFixed()
                       && ((PGDraggable)hitElement).canResize()) {
                submode=new ResizeSubmode(this);
                resizeTarget=(ResizePort)hitPort;
            } else if (hitElement instanceof AbstractDockablePG
                       && !e.isShiftDown()) {
                submode=new DockSubmode((AbstractDockablePG)hitElement,context,this);
            } else if (hitPort!=null && selectedElements.size()>1) {
                // Only when at least two selected movable elements exist are they moved together;
                // a selection holding just the hit element falls through to AlgorithmSubmode.
                submode=new MultiMoveSubmode(hitElement,(ElementModel)hitPort.element.model,selectedElements,context);
            } else if (hitPort!=null && submode==null) {
                submode=new AlgorithmSubmode(this,context,(ElementModel)hitPort.element.model);
            }
        } else {
            if (!e.isShiftDown()) {
                // No element was captured, but a draggable's resize handle may still be under the
                // pointer; hitting one starts a resize on its own.
                VertexHit hit=v.findPortOfType(PGDraggable.class,x,y,true);
                if (hit!=null) {
                    submode=new ResizeSubmode(this);
                    hitPort=hit;
                    hitElement=hit.element;
                    resizeTarget=(ResizePort)hitPort;
                }
            }
        }
                

        /**
           if nothing there:
           ---
           if no element has been hit
           and the freedraw mode is active
           then let the FreeSubmode init it
        */

        if (context.freeDrawing
            && !e.isShiftDown()
            && submode==null) {
            submode=new FreeSubmode(context);
        }
            

        /**
           submode will receive dragging events
           until release()
        */

        if (submode!=null)
            submode.mousePressed(g,v,p);

        context.notifyChange(6);
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec g, View v) {
        if (Application.isTuioActive())
            return;
        context.updateView(g,v);
        // While a dock or resize target is active, drags go straight to the submode and the view
        // is not moved here.
        if (activeDock!=null) {
            submode.mouseDragged(g,v,e.getPoint());
            return;
        }

        if (resizeTarget!=null) {
            submode.mouseDragged(g,v,e.getPoint());
            return;
        }
        
        // nX/nY default to the previous position, so startX/startY stay unchanged when nothing is
        // held.
        int nX=startX, nY=startY;

        if (hitElement!=null && !v.isLocked()) {
            nX=e.getX(); nY=e.getY();
            // The offset is decayed before moveTo, so the held element gradually catches up with
            // the pointer instead of keeping the pickup gap.
            decayOffset(nX,nY);
            v.moveTo(offsetX+nX, offsetY+nY,g);
            context.drawState.mode=1;
        }

        if (submode!=null)
            submode.mouseDragged(g,v,e.getPoint());

        // The new position becomes the reference for the next step's decay check; it is updated
        // after the submode has seen this drag.
        if (hitElement!=null && !v.isLocked()) {
            startX=nX; startY=nY;
        }
        context.notifyChange(7);
        context.repaint();
    }
    /**
     * Each axis's offset moves one step toward zero only when this drag step moved more than 5
     * pixels on that axis, because (startX-x)² > 25 means |dx| > 5. For example, offsetX 5 with
     * 10-pixel steps reaches 0 after five steps, while steps of 5 pixels or less leave it
     * unchanged.
     */
    private void decayOffset(int x, int y) {
        if (offsetX>0) {
            if ((startX-x)*(startX-x)>25)
                offsetX--;
        } else {
            if (offsetX<0) {
                if ((startX-x)*(startX-x)>25)
                    offsetX++;
            }
        }
        if (offsetY>0) {
            if ((startY-y)*(startY-y)>25)
                offsetY--;
        } else {
            if (offsetY<0) {
                if ((startY-y)*(startY-y)>25)
                    offsetY++;
            }
        }
    }
    @Override
    public void mouseReleased(MouseEvent e, Vec g, View v) {
        if (Application.isTuioActive())
            return;
        context.updateView(g,v);
        // The view is moved to the pointer plus the remaining offset even when nothing was held;
        // the offsets are zero in that case unless the press set them.
        v.moveTo(offsetX+e.getX(), offsetY+e.getY(),g);

        if (submode!=null)
            submode.mouseReleased(g,v,e.getPoint());
        // Clearing the held element makes getHitElement return null and stops later drags from
        // moving the view.
        hitElement=null;
        context.notifyChange(9);
    }
    @Override
    public void mouseClicked(MouseEvent e, Vec g, View v) {
        // Clicks are ignored while a dock or resize target owns the gesture.
        if (activeDock!=null || resizeTarget!=null)
            return;
        hitList.clear();
        // With shift, every port found is added to the selection. Otherwise, the first port whose
        // activate returns true consumes the click. If none does, the selection is replaced by the
        // hits, or cleared when nothing was hit.
        v.collectPorts(hitList,dragHandler,e.getX(),e.getY());
        if (e.isShiftDown()) {
            context.selection.addAll(hitList);
        } else {
            for (VertexHit port : hitList) {
                if (port.activate(context,e.getX(),e.getY())) {
                    // An activated port ends the click before the view update, notification and
                    // repaint below.
                    return;
                }
            }
            if (hitList.size()==0) {
                context.selection.clear();
            } else {
                context.selection.replace(hitList);
            }
        }
        context.updateView(g,v);
        context.notifyChange(8);
        context.repaint();
    }
    @Override
    public void mouseMoved(MouseEvent e, Vec g, View v) {
        // Hover highlighting is suspended while a text element is being edited.
        if (activeDock!=null)
            return;
        // The snap state is taken from the context only on the first move and kept afterwards.
        if (snapState==null)
            snapState=context.snapState;
        int y=e.getY();
        int x=e.getX();

        // The previous hover element is unhighlighted first, so at most one element is highlighted
        // by hovering; the same element is highlighted again if it is still under the pointer.
        if (hoverElement!=null) {
            hoverElement.setHighlighted(false);
            context.repaint();
        }
        
        VertexHit best=v.findPort(x,y);
        if (best!=null) {
            hoverElement=best.element;
        } else {
            hoverElement=null;
        }
        
        if (hoverElement!=null) {
            hoverElement.setHighlighted(true);
            context.repaint();
        }

        context.updateView(g,v);
        context.notifyAction(12);
    }

    // =========================================================================
    // KEYBOARD EVENTS
    // =========================================================================

    @Override
    public void keyPressed(KeyEvent k) {
        if (submode!=null)
            submode.keyPressed(k);
        context.notifyChange(14);
    }
    @Override
    public void keyTyped(KeyEvent k) {
        if (submode!=null)
            submode.keyTyped(k);
        // The submode sees the key first. Enter always ends the current gesture, while Escape ends
        // it only in text editing; ending clears the dock and submode and skips typeText.
        if ((submode instanceof TextEditSubmode &&
             k.getKeyChar()==KeyEvent.VK_ESCAPE)
            || k.getKeyChar()==KeyEvent.VK_ENTER) {
            activeDock=null;
            context.notifyChange(3);
            context.repaint();
            submode=null;
            return;
        }
        // Any other character goes to the context as typed text. Repaint is skipped for undefined
        // characters and for Escape typed outside text editing.
        context.typeText(""+k.getKeyChar());
        context.notifyChange(10);
        if (k.getKeyChar() != KeyEvent.CHAR_UNDEFINED &&
            k.getKeyChar() != KeyEvent.VK_ESCAPE)
            context.repaint();
    }
    @Override
    public void keyReleased(KeyEvent k) {
        if (submode!=null)
            submode.keyReleased(k);
        context.notifyChange(13);
    }

    // =========================================================================
    // functions called by submodes
    // =========================================================================

    /** return element that is currently captured (being dragged) */
    public PGElement getHitElement() {
        return hitElement;
    }

    @Override
    public void deactivate() {
        super.deactivate();
        AnimationHandle ah = context.animation;
        if (ah != null) ah.controller.setState(2);
    }

    /**
     * Maps each touch cursor id to the submode started by its touchDown; entries exist only for
     * cursors that got a submode.
     */
    private HashMap<Integer,Submode> touchSubmodes=new HashMap<Integer,Submode>();
    /**
     * Maps each touch cursor id to its most recent event; entries are added on touchDown, replaced
     * on touchMove and removed on touchUp.
     */
    private HashMap<Integer,TuioPositionInfo> touchEvents=new HashMap<Integer,TuioPositionInfo>();
    /**
     * Shared list handed to every SingleAddSubmode created for touches on empty space.
     */
    private ArrayList<SingleAddSubmode> addSubmodes=new ArrayList<SingleAddSubmode>();
    private int touchCount=0;

    @Override
    public void touchDown(TuioPositionInfo tpi) {
        // Only touchDown guards against a null event.
        if (tpi==null)
            return;
        noteTouch(tpi);
        hitPort=tpi.getView().findPort((int)tpi.getPosition().getX(),
                                       (int)tpi.getPosition().getY());
        Submode sm=null;
        // A selectable element gets an AlgorithmSubmode, and empty space gets a SingleAddSubmode
        // when touch creation is enabled. A non-selectable hit gets no submode, but its event is
        // still recorded below.
        if (hitPort!=null && hitPort.element.isSelectable()) {
            hitElement=hitPort.element;
            sm=new AlgorithmSubmode(this,context,(ElementModel)hitPort.element.model);
        } else if (hitPort==null && Application.tuioCreateEnabled) {
            sm=new SingleAddSubmode(context, null, addSubmodes);
        }
        int id=tpi.getCursor().getCursorID();
        System.err.println("MULTITOUCH DOWN "+id);
        System.err.println(tpi);
        if (sm!=null) {
            sm.mousePressed(tpi.getDirection(),
                            tpi.getView(),
                            tpi.getPosition());
            // The submode starts at the touch position and is kept under the cursor id until
            // touchUp.
            touchSubmodes.put(id, sm);
        }
        touchEvents.put(id,tpi);
        context.updateView(tpi.getDirection(), tpi.getView());
        // Matches are cleared before the change notification, and whatever the context collected
        // is copied back onto the event.
        context.touchContext.setMatches(null);
        context.notifyChange(6);
        tpi.setMatches(context.touchContext.getMatches());
        context.repaint();
    }

    private void noteTouch(TuioPositionInfo touch) {
    }

    @Override
    public void touchMove(TuioPositionInfo tpi) {
        noteTouch(tpi);
        int id=tpi.getCursor().getCursorID();
        Submode sm=touchSubmodes.get(id);
        if (sm!=null) {
            sm.mouseDragged(tpi.getDirection(),
                            tpi.getView(),
                            tpi.getPosition());
        }
        // A move is applied to the context only for ids seen in touchDown, and the stored event is
        // replaced with this latest one.
        TuioPositionInfo first=touchEvents.get(id);
        if (first!=null) {
            touchEvents.put(id,tpi);
            context.updateView(tpi.getDirection(), tpi.getView());
            context.touchContext.setMatches(tpi.getMatches());
            context.touchContext.refresh();
            context.notifyChange(7);
            tpi.setMatches(context.touchContext.getMatches());
        }
        context.repaint();
    }

    @Override
    public void touchUp(TuioPositionInfo tpi) {
        int id=tpi.getCursor().getCursorID();
        System.err.println("MULTITOUCH UP "+id);
        System.err.println(tpi);
        Submode sm=touchSubmodes.get(id);
        if (sm!=null) {
            // The submode is released at the last stored event (the down or latest move), not at
            // the up event's own position.
            TuioPositionInfo first=touchEvents.get(id);
            sm.mouseReleased(first.getDirection(),
                             first.getView(),
                             first.getPosition());
            touchSubmodes.remove(id);
        }
        // For a known id, the matches are handed to the context for a final refresh and
        // notification, then cleared on both the context and the event, and the id is forgotten;
        // an unknown id is only reported.
        if (touchEvents.get(id)!=null) {
            context.touchContext.setMatches(tpi.getMatches());
            context.touchContext.refresh();
            context.notifyChange(9);
            context.touchContext.getMatches();
            context.touchContext.setMatches(null);
            tpi.setMatches((ArrayList<VertexHit>)null);
            touchEvents.remove(id);
        } else {
            System.err.println("Ignoring UP for "+id);
        }
        context.repaint();
    }

}
