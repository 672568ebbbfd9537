/*
 * Builds an angle mark from three points picked on successive clicks. Each release applies the
 * pick and hands it to handleClick, which fills the next empty slot of firstPoint, secondPoint and
 * thirdPoint. Picking again the point chosen one step earlier undoes that step. Once three
 * distinct points are held, an AngleMark is built from them, added and selected, and the mode
 * resets for another mark. Hover and drag do nothing, so there is no live preview.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.AngleMark;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.Feedback;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final class DefineAngleMark extends Mode
{
    private Complex tmpComplex = new Complex();
    private LineElement firstElement;
    private LineElement secondElement;
    /**
     * Filled in click order; a null field marks the next slot to fill.
     */
    private PointElement firstPoint;
    private PointElement secondPoint;
    private PointElement thirdPoint;
    
    protected Feedback feedbackHint = new Feedback();

    private Vec startPoint = new Vec();
    private Vec currentPoint = new Vec();
    private Vec auxPoint = new Vec();
    private Vec spareVectorA = new Vec();
    private Vec spareVectorB = new Vec();

    ElementBuilder selection;
        private boolean completed = false;    
    private boolean reversed = false;
    
    AngleMark angleMark;
    
    public void activate()
    {
        super.activate();
        dispatcher.selectionManager.clearSelection();
        this.selection = dispatcher.pickList;
        firstElement = null;
        secondElement = null;
                
        this.angleMark = new AngleMark();
        angleMark.setContext(dispatcher.selectionManager.getContext());
        // Status key is the class name with 0 appended.
        dispatcher.showStatus(Intl.getMessage(getClassName() + 
                                 0));        
        Dispatcher.repaintManager.repaint(dispatcher);
    }
    
    /**
     * Clicks whose pick holds no point are ignored and change no state.
     */
    private void handleClick(ViewPort vp)
    {
        if (selection.getPoint(0) == null) return;
        if (firstPoint == null) {
           firstPoint = selection.getPoint(0);
        } else {
          if (secondPoint == null) {
            secondPoint = selection.getPoint(0);
            // Choosing the first point again as the second clears both picks.
            if (secondPoint == firstPoint)
            {
                secondPoint = null;
                firstPoint = null;
                reversed = false;
            }
          } else {
            // secondPoint is set, and firstPoint
            if (thirdPoint == null) {
                thirdPoint = selection.getPoint(0);
                // A third pick equal to the second goes back to only the first point being held;
                // one equal to the first clears all three.
                if (thirdPoint == secondPoint)
                {
                   thirdPoint = null;
                   secondPoint = null;
                } else if (thirdPoint == firstPoint) {
                   firstPoint = null;
                   secondPoint = null;
                   thirdPoint = null; 
                   reversed = false;
                }
                else
                {
                   // Inputs are passed in the order second, first, third click.
                   angleMark.setInputElements(new PGElement[] { secondPoint, firstPoint, thirdPoint });
                   angleMark.updateResult();
                   angleMark.onReset();
                   angleMark.getType();
                   PGElement[] outputArray = angleMark.createOutput();
                   PGElement markElement = dispatcher.addElement(outputArray[0]);
                   // A new AngleMark is made so the next mark does not reuse the algorithm behind
                   // the one just added.
                   angleMark = new AngleMark();
                   angleMark.setContext(dispatcher.selectionManager.getContext());
                   // The three points were selected by applyPick during the clicks; they are
                   // deselected here, and then the new mark is selected.
                   dispatcher.selectionManager.setSelected(firstPoint, false);
                   dispatcher.selectionManager.setSelected(secondPoint, false);
                   dispatcher.selectionManager.setSelected(thirdPoint, false); 
                   completed = false;
                   reversed = false;   
                   firstPoint = null;
                   secondPoint = null;
                   thirdPoint = null; 
                   vp.removeOverlay(feedbackHint);
                   dispatcher.undoManager.record((UndoOperation) null);
                   dispatcher.selectionManager.setSelected(markElement,true);
                }
            }
          }
        }
        Dispatcher.repaintManager.repaint(dispatcher); 
    }
    
    public void release(MouseEvent e, Vec mousePos, ViewPort vp)
    {
        vp.pick(selection, e.getX(), e.getY());

        // Selection state is updated before handleClick reads the pick, so each picked point shows
        // as selected while the mark is incomplete.
        dispatcher.selectionManager.applyPick(selection);

              handleClick(vp);
    }
    public void hover(MouseEvent e, Vec mousePos, ViewPort vp)
    {
    }
    public void drag(MouseEvent e, Vec mousePos, ViewPort vp)
    {
    }
    public void dispatchTo(Dispatcher ed)
    {
    }
}
