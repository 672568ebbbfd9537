/*
 * Drags an element that is already selected. applicable() picks the movable element under the
 * cursor, accepts it only if selected, and records the start pixel and time, so it must run before
 * mousePressed. A press puts the dispatcher in draft drawing, prepares an undo record and starts
 * the move. Drags re-run the move. A release either commits the move and registers the undo, or,
 * on a quick short tap that follows the selector's last click, moves the element back and forwards
 * a click at the midpoint.
 */
package de.telnetec.strokes;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.UndoMove;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.strokes.analyzer.SelectA;
import de.telnetec.toolkit.undo.UndoRefresher;

import java.awt.event.MouseEvent;

public class ScribbleMoveB implements MouseMoveBehavior {
    
    private Dispatcher dispatcher;
    private PGElement mover;
    /**
     * Stays at the origin when the press's move was cancelled, so the first drag then interpolates
     * from (0,0,0).
     */
    private Vec startPos = new Vec(0.0, 0.0, 0.0);
    private boolean movedSlowly; // false -> next move is smoothed from startPos
                                 // true -> moves are applied directly
    
    private UndoMove undo;
    private MovableAlgorithm moverAlg;
    private ViewPortElement pickedElement;
    
    private SelectA selector;
    
    public ScribbleMoveB(SelectA selector) {
        this.selector=selector;
    }
    
    public ScribbleMoveB() {
        this(null);
    }

    public void setSelector(SelectA sel) {
        selector = sel;
    }

    public void mousePressed(MouseEvent event, Vec pos, ViewPort port, Dispatcher disp) {
        
        dispatcher=disp;
        // pickedElement comes from the preceding applicable() call.
        mover = pickedElement.idea;
        moverAlg = (MovableAlgorithm) mover.algorithm;
        
        startPos.assign(0,0,0);
        movedSlowly = false;
        
        final PGElement saveMover=mover;
        // On undo, the refresher re-runs the move and recalculation pipeline only if the element's
        // algorithm is still movable, but it returns true in either case.
        UndoRefresher uref=new UndoRefresher() {
                public boolean refreshAfterUndo() {
                    if (saveMover.algorithm instanceof MovableAlgorithm) {
                        dispatcher.construction.refreshMove(
                                (MovableAlgorithm) saveMover.algorithm);
                        dispatcher.ports.forceRecalc();
                        dispatcher.construction.updateReality();
                        dispatcher.construction.recalcLoci();
                        dispatcher.construction.reparseTexts(saveMover);
                        dispatcher.ports.forceRecalc();
                        dispatcher.repaint();
                    }
                    return true;
                }
            };
        // This record is handed to the undo manager only on a normal release, after makeActual.
        undo=new UndoMove(dispatcher,uref,mover);
        
        dispatcher.construction.setSelected(mover,true);
        moverAlg.initMove(mover,pos);
        // drawMode stays DRAFT for the whole drag and is set back to FINAL on release.
        dispatcher.drawMode.value=DrawMode.DRAFT;
        dispatcher.recalc(moverAlg);

        // Only a move the construction did not cancel records pos as the smoothing start.
        if (!dispatcher.construction.moveWasCancelled) 
            startPos.assign(pos);
    }

    public void mouseDragged(MouseEvent event, Vec pos, ViewPort viewport) {
        moveTo(pos);
    }

    /**
     * Scratch vector shared by the interpolation loop and the click position in mouseReleased.
     */
    private Vec tmp=new Vec(0,0,0);
    private void moveTo(Vec pos) {

        // The element is moved to pos and traces are generated before the smoothing pass, which
        // runs only on the first drag.
        moverAlg.initMove(mover,pos);        
        dispatcher.recalc(moverAlg);
        dispatcher.ports.generateTraces();
        dispatcher.ports.ageTraces();

        // smooth out the first move by interpolating from the start position
        if (!movedSlowly) {
            double s;
            // Ten additions of 0.1 give a value just under 1.0, so the loop also runs near s=1 and
            // the last interpolated position is almost pos.
            for (s=0;s<1.0;s+=0.1) {
                tmp.linComb(startPos,pos,s);
                moverAlg.initMove(mover,tmp);
                dispatcher.recalc(moverAlg);
            }
        }
        movedSlowly = true;
    }

    /**
     * Set in applicable() for the press that started this drag.
     */
    private int startX, startY;
    private long startTime;

    public void mouseReleased(MouseEvent event, Vec pos, ViewPort viewport) {
        if (doubleClicked(event)) {
            moveTo(startPos);
            dispatcher.drawMode.value=DrawMode.FINAL;
            dispatcher.recalc(moverAlg);
            // The click goes to the midpoint of press and release; for example, (100,40) and
            // (104,44) give (102,42).
            int x=(event.getX()+startX)/2;
            int y=(event.getY()+startY)/2;

            viewport.toVec(x,y,tmp);
            SelectA.sendClick( dispatcher,viewport,x,y, tmp);
        } else {
            moverAlg.initMove(mover,pos);
            dispatcher.drawMode.value=DrawMode.FINAL;
            dispatcher.recalc(moverAlg);
            dispatcher.construction.setSelected(mover,false);
            undo.makeActual();
            dispatcher.undoManager.addUndo(undo);
        }
    }

    /**
     * All three checks must pass. The press must follow the selector's last click within
     * DOUBLE_CLICK_TIME, it must last at most MAX_TIME, and it must travel at most MAX_LEN. A move
     * of 3 right and 4 down gives distSq 25 and passes when MAX_LEN is at least 5. Without a
     * selector this is never a double click.
     */
    private boolean doubleClicked(MouseEvent event) {
        if (selector==null)
            return false;
        long time=startTime-selector.getLastTime();
        if (time>selector.DOUBLE_CLICK_TIME)
            return false;
        time=System.currentTimeMillis()-startTime;
        if (time>selector.MAX_TIME)
            return false;
        int distSq=(event.getX()-startX)*(event.getX()-startX)+
            (event.getY()-startY)*(event.getY()-startY);
        if (distSq>selector.MAX_LEN*selector.MAX_LEN)
            return false;
        return true;
    }

    public boolean applicable(MouseEvent event, Vec pos, ViewPort port) {
        pickedElement=port.findMovableViewPortElement(event.getX(),event.getY());
        if (pickedElement==null||!(pickedElement.idea.isSelected())) 
            return false;
        
        startTime=System.currentTimeMillis();
        startX=event.getX();
        startY=event.getY();

        return true;
    }
}
