/*
 * Builds the angular bisector of two picked lines. Release and hover track a first and a candidate
 * second line much like angle creation, and hover stores in side the orientation that the feedback
 * overlay reports from the first click toward the mouse. Whether to build is decided by
 * bisector.accepts on the selection manager's selected list, not by the held lines. On success,
 * the intersection of the first two selected lines is constructed through the dispatcher, side is
 * copied into the bisector, and the bisector is built from the lines plus that point, added and
 * selected. A fresh bisector is then prepared.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Meet;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.Feedback;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final class DefineAngularBisector extends Mode
{
    private LineElement firstElement;
    private LineElement secondElement;

    protected Feedback feedbackHint = new Feedback();
    
    /**
     * Latest trackOrientation result from hover, copied into bisector.side just before
     * construction.
     */
    private int side;

    private Vec startPoint = new Vec();
    private Vec currentPoint = new Vec();

    ElementBuilder selection;
    AngularBisector bisector;
    
    public void activate()
    {
        super.activate();
        this.selection = dispatcher.pickList;
        // The selection is reset with the java.util.Vector class, which is loaded once and cached
        // in vectorClass.
        dispatcher.selectionManager.resetSelection((vectorClass == null) ? (vectorClass = loadClass("java.util.Vector")) : vectorClass);

        firstElement = null;
        secondElement = null;
                
        this.bisector = new AngularBisector();

        bisector.setContext(dispatcher.selectionManager.getContext());
        dispatcher.showStatus(Intl.getMessage(getClassName() + 
                               bisector.getStatus(dispatcher.selectionManager.selected.toList())));        
        Dispatcher.repaintManager.repaint(dispatcher);
    }

    public void release(MouseEvent e, Vec mousePos, ViewPort vp)
    {
        vp.pick(selection, e.getX(), e.getY());

        dispatcher.selectionManager.applyPick(selection);

        // Keeps at most one picked point, deselecting the rest.
        while (selection.pointCount() > 1)
        {
            PointElement element = selection.getPoint(0);
            dispatcher.selectionManager.setSelected(element, false);
            selection.remove(element);
        }

        // The held lines change only when the pick has exactly one line.
        if (selection.lineCount() == 1)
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
                vp.layoutManager.toWorld((double) e.getX(), (double) e.getY(), 
                                                       currentPoint);
                // Picking the first line again cancels the pair.
                if (firstElement == secondElement)
                {
                    firstElement = null;
                    secondElement = null;
                    vp.removeOverlay(feedbackHint);
                }
            }
        }
        // Snapshot of all selected elements after this pick; it drives both accepts and the status
        // text.
        ElementList elements = dispatcher.selectionManager.selected.toList();
                
        if ((selection.lineCount() == 1) && bisector.accepts(elements)) {            
            dispatcher.selectionManager.resetSelection((vectorClass == null) ? (vectorClass = loadClass("java.util.Vector")) : vectorClass);

            // Meet receives the first two lines of the selected list, whatever the held
            // firstElement and secondElement are.
            PGElement[] elements2 = new PGElement[]
            {
                elements.getLine(0),
                elements.getLine(1)
            };

            // The constructed intersection is appended, so the bisector's selection is the two
            // lines followed by the point.
            elements.add(dispatcher.construct(new Meet(), elements2, false));
            bisector.side = side;
            bisector.setFromSelection(elements);
            PGElement[] out = bisector.createOutput();
            bisector.updateResult();
            bisector.onReset();
            bisector.getType();  
            PGElement result = dispatcher.addElement(out[0]);
            dispatcher.selectionManager.setSelected(result, true);  // select it
            // New bisector for the next pair, bound to the current selection context.
            bisector = new AngularBisector();
            bisector.setContext(dispatcher.selectionManager.getContext());

            firstElement = null;
            secondElement = null;
            vp.removeOverlay(feedbackHint);
            dispatcher.undoManager.record((UndoOperation) null);
            Dispatcher.repaintManager.repaint(dispatcher);
        }
        else Dispatcher.repaintManager.repaint(dispatcher);
        // After a build this reports the new, empty bisector's status for the list that still
        // holds the lines and point.
        dispatcher.showStatus(Intl.getMessage(getClassName() + bisector.getStatus(elements)));
    }

    /**
     * Unlike angle creation, the overlay is added and a repaint requested only while a distinct
     * pair is held; otherwise hover requests no repaint.
     */
    public void hover(MouseEvent e, Vec mousePos, ViewPort vp)
    {
        vp.pick(selection, e.getX(), e.getY());

        if (firstElement != null)
        {
            selection.remove(firstElement);
            if ((selection.lineCount() != 1) && (secondElement != null))
            {
                secondElement = null;
                vp.removeOverlay(feedbackHint);
            }
            if (selection.lineCount() == 1) secondElement = selection.getLine(0);

            if ((firstElement != null) && (secondElement != null) && (firstElement != secondElement))
            {
                vp.layoutManager.toWorld((double) e.getX(), (double) e.getY(), currentPoint);
                side = feedbackHint.trackOrientation(vp, firstElement, secondElement, startPoint, currentPoint);
                vp.addOverlay(feedbackHint);

                Dispatcher.repaintManager.repaint(dispatcher);
            }
        }
    }
    
    public void drag(MouseEvent e, Vec mousePos, ViewPort vp)
    {
    }
    
    /**
     * Fixed prefix for the message keys passed to Intl.getMessage.
     */
    public String getClassName()
    {
    	return "define.de.cinderella.algorithms.AngularBisector"; 
    }

    static Class vectorClass;

    /**
     * Wraps Class.forName, turning ClassNotFoundException into NoClassDefFoundError with the same
     * message.
     */
    static Class loadClass(String name)
    {
        Class ret;
        try
        {
            ret = Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return ret;
    }

    public void dispatchTo(Dispatcher ed)
    {
    }
}
