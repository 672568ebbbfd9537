/*
 * Turns two clicked lines into a measured angle with a text label showing its value. The first
 * release stores the line under the cursor and the click's world position in startPoint. Hover
 * then tracks a candidate second line and keeps the orientation that the feedback overlay reports
 * between startPoint and the mouse. A release on a different second line builds a hidden
 * intersection point, an Angle on both lines and that point, and a label docked to the point, then
 * clears the pair. Hover depends on release having set firstElement and startPoint; until then it
 * does nothing but repaint.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.algorithms.TracingAlgorithm;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.ElementPicker;
import de.telnetec.ports.Feedback;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final class DefineAngle extends Mode
{
    /**
     * Scratch value reused for the determinant that decides the angle's winding, so no new object
     * is needed per construction.
     */
    private Complex tmpComplex = new Complex();
    private LineElement firstElement;
    private LineElement secondElement;

    protected Feedback feedbackHint = new Feedback();
    
    /**
     * Last result of feedbackHint.trackOrientation during hover. When an angle is built, the value
     * 1 makes secondElement its first input line.
     */
    int orientation;

    /**
     * World coordinates of the click that chose the first line; trackOrientation measures the
     * mouse movement from here.
     */
    private Vec startPoint = new Vec();
    private Vec currentPoint = new Vec();

    /**
     * Set to dispatcher.pickList in activate, so release and hover need activate to have run
     * first.
     */
    ElementBuilder selection;
    Angle angle;
    
    /**
     * Starts with an empty selection, no pending lines and a fresh Angle bound to the selection
     * context. The status key is the class name plus the angle's status for the (now cleared)
     * selection.
     */
    public void activate()
    {
        super.activate();
        dispatcher.selectionManager.clearSelection();
        this.selection = dispatcher.pickList;
        firstElement = null;
        secondElement = null;
                
        this.angle = new Angle();
        angle.setContext(dispatcher.selectionManager.getContext());

        dispatcher.showStatus(Intl.getMessage(getClassName() +
                                 angle.statusFor(dispatcher.selectionManager.selected.toList())));        
        Dispatcher.repaintManager.repaint(dispatcher);
    }

    public void release(MouseEvent e, Vec mousePos, ViewPort vp)
    {
        vp.pick(selection, e.getX(), e.getY());

        // The pick is applied to the shared selection manager before trimming, so points picked
        // here can become selected and are then deselected by trimSelection.
        dispatcher.selectionManager.applyPick(selection);
        trimSelection();

        // A pick holding several lines uses only the first; the lines are not trimmed.
        if (selection.lineCount() >= 1)
        {
            if (firstElement == null)
            {
                firstElement = selection.getLine(0);
                vp.layoutManager.toWorld((double) e.getX(), (double) e.getY(), 
                                                       startPoint);
            }
            else
            {
                secondElement = selection.getLine(0);
                // Clicking the first line again cancels the pair and hides the overlay instead of
                // building an angle on a single line.
                if (firstElement == secondElement)
                {
                    firstElement = null;
                    secondElement = null;
                    vp.removeOverlay(feedbackHint);
                }
                else
                vp.layoutManager.toWorld((double) e.getX(), (double) e.getY(), 
                                                       currentPoint);
            }
        }
        // Stays empty unless an angle is built, so the closing status call then reports on an
        // empty list; after a build it holds both lines and the intersection point.
        ElementList elements = new ElementList(2);

        // secondElement is non-null here only when a line different from firstElement is held,
        // since the same-line case above cleared it.
        if ((selection.lineCount() == 1) && (secondElement != null)) {
           dispatcher.selectionManager.clearSelection();
            Definable definable;
            // Meet produces the intersection of the two lines, which becomes the angle's vertex
            // input and the label's anchor.
            definable = (Definable) new Meet();
            elements.add(firstElement);
            elements.add(secondElement);
            definable.setFromSelection(elements);
            PGElement[] output = definable.createOutput();
            definable.updateResult();
            definable.onReset();
            definable.getType();
            PointElement pointElement = (PointElement) dispatcher.addElement(output[0]);
            // The helper point is given size 0 and hidden so that only the angle and its label
            // appear.
            if (output[0].getAppearance() != null) {
               output[0].getAppearance().setSize(0);
               output[0].getAppearance().setVisible(false);
            }
            // Label offset from the anchor point: its appearance size plus 3, e.g. size 0 gives 3.
            int lef = pointElement.getAppearance().size + 3;
            elements.add(pointElement);
            // now create an angle...
            if (orientation == 1)
               angle.setInputElements(new PGElement[] { secondElement, firstElement, pointElement });
            else
               angle.setInputElements(new PGElement[] { firstElement, secondElement, pointElement });
            // The input order was set just above from orientation: 1 lists secondElement first,
            // any other value lists firstElement first.
            PGElement[] output0 = angle.createOutput();
            angle.updateResult();
            angle.getType();  
            // The sign of the imaginary part of this determinant, taken over the origin and the
            // angle's two start vectors, gives the winding. A positive value is stored as
            // counterClockwise, and orientationFixed keeps it for the second updateResult.
            tmpComplex.determinant(Vec.ORIGIN,
                           ((TracingAlgorithm) angle).startA,
                           ((TracingAlgorithm) angle).startB);
            angle.counterClockwise = (tmpComplex.im > 0);
            angle.orientationFixed = true;
            // now run the second time...
            angle.updateResult();
            angle.onReset();
            angle.getType();
            // result is the registered angle; the label below refers to it by name.
            PGElement result = dispatcher.addElement(output0[0]);
            // now create label for angle...
            Text label = new Text();
            PGElement[] outlabel = label.createOutput();
            outlabel[0].setDispatcher(dispatcher);
            // The label source joins both line names and the angle's name in the Text markup, so
            // it is parsed only after the angle has been added.
            label.parse("<)@$\"" + firstElement.name + "\"@$\"" + secondElement.name + "\"= @#\""  +  result.name + "\"");        
            // Docks the label to the hidden intersection point at offset lef, so the label follows
            // that point.
            ElementPicker.attach(label.getDockable(),pointElement,lef);
            label.updateResult();
            dispatcher.addElement(outlabel[0]);
            // A fresh Angle is needed because the previous one now drives the added element; the
            // pending lines are also cleared for the next pair.
            angle = new Angle();
            angle.setContext(dispatcher.selectionManager.getContext());
            firstElement = null;
            secondElement = null;
            vp.removeOverlay(feedbackHint);
            dispatcher.undoManager.record((UndoOperation) null);
            Dispatcher.repaintManager.repaint(dispatcher);
        }
        else Dispatcher.repaintManager.repaint(dispatcher);
        dispatcher.showStatus(Intl.getMessage(getClassName() + angle.statusFor(elements)));
    }
    /**
     * Deselects and removes points from the front until at most one is left; e.g. three picked
     * points lose the first two.
     */
    private void trimSelection()
    {
        while (selection.pointCount() > 1)
        {
            PointElement element = selection.getPoint(0);

            dispatcher.selectionManager.setSelected(element, false);
            selection.remove(element);
        }
    }
    public void hover(MouseEvent e, Vec mousePos, ViewPort vp)
    {
        vp.pick(selection, e.getX(), e.getY());

        if (firstElement != null)
        {
            // The first line is removed from the pick so it cannot become its own partner.
            selection.remove(firstElement);

            // When the cursor leaves every other line, the held candidate and the overlay are
            // dropped.
            if ((selection.lineCount() != 1) && (secondElement != null))
            {
                secondElement = null;
                vp.removeOverlay(feedbackHint);
            }

            if (selection.lineCount() == 1)
            {
                secondElement = selection.getLine(0);
                vp.addOverlay(feedbackHint);          
                
            }

            // The orientation is updated only for a distinct pair, using the current mouse point
            // in world coordinates.
            if ((secondElement != null) &&
                (firstElement != secondElement))
            {
                    vp.layoutManager.toWorld((double) e.getX(), (double) e.getY(), currentPoint);
                    orientation = feedbackHint.trackOrientation(vp, firstElement, secondElement, startPoint, currentPoint);
            }
        }
        Dispatcher.repaintManager.repaint(dispatcher);
    }
    public void drag(MouseEvent e, Vec mousePos, ViewPort vp)
    {
    }
    public void dispatchTo(Dispatcher ed)
    {
    }
}
