/*
 * Mode that creates construction outputs by dragging between two input elements and running an
 * Algorithm on them. instantiateAlgorithm creates the algorithm from algorithmClass and, depending
 * on its type, prepares builders and placeholder inputs. mousePressed places the inputs and adds
 * preview outputs, mouseDragged moves the second input's builder target, and mouseReleased
 * resolves the inputs, solves the algorithm, adds the final outputs to the selection and then
 * prepares a fresh algorithm for the next gesture. Subclasses customize the steps through the hook
 * methods, and mouse events rely on the state that instantiateAlgorithm sets up, which activate
 * triggers.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.ElementBuilder;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Highlight;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementStyle;
import de.telnetec.ports.SnapState;
import de.telnetec.ports.View;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class MultiAdd extends Mode {
   private final static Logger logger = Logger.getLogger(MultiAdd.class.getName());

    /** true, if the first element was newly created */
    protected boolean reuseFirst=true;
    /** true, if the second element was newly created */
    protected boolean secondFree=true;

    /** the input elements of the algorithm */
    protected PGElement firstElement, secondElement;
    /**
     * previousAlgorithm keeps the instance that the latest instantiateAlgorithm call replaced.
     */
    protected Algorithm algorithm, previousAlgorithm;

    /** class of the algorithm to instantiate */
    public Class algorithmClass;


    /** the algorithm's type */
    protected int algorithmType;
    
    /** builds the end elements, maybe null */
    protected ElementBuilder firstBuilder, secondBuilder;

    /** true, if the second element follows the mouse while dragging */
    protected boolean isFixedPair;

    /** snap state used when picking elements */
    protected SnapState selection;

    /** whether the mouse was dragged and whether the outputs were added */
    protected boolean dragging, finished;

    
    /**
       list of class names that can be put
       in place of the algorithmClass
    */
    private static final String[] ALGORITHM_NAMES = new String[] {
        "algorithms.Join",
        "algorithms.Parallel",
        "algorithms.Orthogonal",
        "algorithms.CircleMP",
        "algorithms.Mid",
        "algorithms.Segment"
    };
    public static String[] legalParameters() {
        return ALGORITHM_NAMES;
    }


    // =========================================================================
    // private helper methods
    // =========================================================================

    /**
       initialize the algorithm matching the algorithmType
    */
    protected void instantiateAlgorithm() {
        // Without a context nothing is set up and the previous algorithm stays.
        if (context==null)
            return;

        // previousAlgorithm is saved before creation; if creation throws, the error is logged and
        // the algorithm, builders and inputs are left as they were.
        try {
            previousAlgorithm = algorithm;
            algorithm=(Algorithm) algorithmClass.newInstance();
        } catch (Exception e) {
            logger.error("could not instantiate" + algorithmClass, e);
            return;
        }

        algorithm.setElements(context.selection.getCurrent());

        // The context's snap state object is shared, and snapTo in mousePressed and mouseClicked
        // fills it.
        selection =context.snapState;
        
        algorithmType=algorithm.getType();

        // Type 0 builds both placeholder inputs now and fixes the pair. Types 1 and 2 build only
        // the second and leave the first null for mousePressed. Any other type leaves the builders
        // and inputs from earlier calls.
        switch (algorithmType) {
            case 0:
                firstBuilder=new ElementBuilder();
                firstElement=firstBuilder.build(context)[0];
                secondBuilder=new ElementBuilder();
                secondBuilder.setSource(algorithm.getBuilderSource());
                secondElement=secondBuilder.build(context)[0];
                isFixedPair=true;
                break;
            case 1:
            case 2:
                firstBuilder=null;
                firstElement=null;
                secondBuilder=new ElementBuilder();
                secondBuilder.setSource(algorithm.getBuilderSource());
                secondElement=secondBuilder.build(context)[0];
                isFixedPair=false;
                break;
        }
    }

    // =========================================================================
    // MouseEvent design
    // =========================================================================

    @Override
    public void mousePressed(MouseEvent e, Vec g, View v) {
        // Reset so that mouseReleased can tell a plain click from a drag.
        dragging = false;

        // clear old selection
        context.selection.clear();
        // The old selection is cleared and the algorithm is handed the now empty current set
        // before any input is placed.
        algorithm.setElements(context.selection.getCurrent());

        switch (algorithmType) {
            case 0:
                /** bring firstPoint to hit position */
                ((PGPoint)firstElement).setPosition(g);

                // The first builder is aimed at the press position. If it is not ready or
                // canAccept refuses it, a new first element is created and added (reuseFirst
                // true). Otherwise its existing result is reused (reuseFirst false), and an
                // invalid result is marked free and the cache refreshed.
                firstBuilder.setView(v);
                firstBuilder.setContext(context);
                firstBuilder.setTarget(g);
                firstBuilder.reset();
                if (!firstBuilder.isReady()
                    || !canAccept(firstBuilder)) {
                    firstElement=firstBuilder.create(context.selection.getCurrent());
                    context.addElement(firstElement);
                    onFirstElement(firstElement,0);
                    reuseFirst=true;
                } else {
                    firstElement=firstBuilder.getResult();
                    if (!firstElement.isValid()) {
                        if (firstElement!=null) firstElement.setFree(true);
                        context.cache.refresh();
                    }
                    reuseFirst=false;
                }

                break;
            case 1:
                /** check if a snap element has been clicked */
                v.snapTo(selection,e.getX(), e.getY());
                isFixedPair=selection.getCount()==1;
                if (!isFixedPair)
                    return;

                firstElement=selection.get(0);
                reuseFirst=false;

                break;
            case 2:
                // The snap result is not read; the first input stays null as set by
                // instantiateAlgorithm.
                v.snapTo(selection,e.getX(), e.getY());
                isFixedPair=true;
                break;
        }

        /**
           algorithms elements are built in every case
        */

        secondBuilder.setView(v);
        secondBuilder.setContext(context);
        secondBuilder.setTarget(g);
        secondBuilder.reset();
        secondFree=true; // second point is fresh
        // The second placeholder is added on every press that gets here and is reported to
        // onFirstElement with index 1.
        context.addElement(secondElement);
        onFirstElement(secondElement,1);

        // build first output interactively
        ElementSet es=new ElementSet();
        es.add(firstElement);
        es.add(secondElement);
        algorithm.setInputs(es);
        
        // The algorithm builds preview outputs from both inputs; each is added and reported to
        // onElementCreated with its index.
        PGElement[] elems=algorithm.build(context);
        for (int i=0; i<elems.length; i++) {
            PGElement elem = elems[i];
            context.addElement(elem);
            onElementCreated(elem, i);
        }
        context.flush();
    }
    boolean canAccept(ElementBuilder b) {
        return true;
    }

    /**
       this hook is called for each output element
       built while the mouse is pressed
    */
    protected void onElementCreated(PGElement elem, int element_id) {
    }
    /**
       this hook is called after
       the template elements have been assigned
       but before the algorithm.build() call is done.
    */
    protected void onFirstElement(PGElement elem, int element_id) {
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec g, View v) {
        // Only a fixed pair makes the second input follow the pointer, but any drag marks the
        // gesture as dragged.
        if (secondElement!=null && isFixedPair) {
            secondBuilder.setTarget(g);
            context.flush();
        }
        dragging=true;
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec g, View v) {
        finished=false;
        // Outputs are produced only for a dragged fixed pair; a click without drag is handled by
        // the branch at the end.
        if (isFixedPair && dragging) {
            // The final pointer position is applied once more so the second builder's target
            // matches the release point.
            mouseDragged(e,g,v);
            // try to replace elements with selection elements

            chooseSecondElement();
            context.commit();

            // Except for type 2, inputs at the same position or being the same element discard the
            // gesture: the inputs are dropped and a fresh algorithm is prepared without adding
            // outputs. For example, pressing and releasing on one point ends here.
            if (algorithmType!=2
                && (((PGFlat)firstElement).position.isEqualTo(((PGFlat)secondElement).position)
                    || firstElement==secondElement)) {
                secondElement=null;
                firstElement=null;
                instantiateAlgorithm();

                context.repaint();
                return;
            }

            finished=true;

            // A self-created first input is resolved in preview style, passed through
            // adjustElement with index 0, and the second builder is re-aimed afterwards.
            if (reuseFirst && firstElement!=null) {
                firstElement.style=ElementStyle.PREVIEW;
                firstElement=context.resolve(firstElement);
                firstElement=adjustElement(firstElement,0);
                v.reset();
                secondBuilder.setTarget(g);
                context.flush();
            }

            if (secondFree && secondElement!=null) {
                secondElement.style=ElementStyle.PREVIEW;
                secondElement=context.resolve(secondElement);
                secondElement=adjustElement(secondElement,1);
            }

            // Final outputs are built only from two distinct inputs at different positions; a null
            // first input passes the position check. Each output is passed through onPreAdd,
            // resolve and onPostAdd, its model is updated, and all outputs are then added to the
            // selection.
            if (firstElement != secondElement &&
                (firstElement==null || !((PGFlat)firstElement).position.isEqualTo(((PGFlat)secondElement).position))) {
                // build the final outputs
                ElementSet es=new ElementSet();
                es.add(firstElement);
                es.add(secondElement);
                algorithm.setInputs(es);
                algorithm.reset();
                algorithm.solve();
                algorithm.finish();
                PGElement[] elems=algorithm.getOutputs();
                ArrayList<PGElement> added=new ArrayList<PGElement>(elems.length);
                for (PGElement elem : elems) {
                    elem.style=ElementStyle.PREVIEW;
                    onPreAdd(elem);
                    elem=context.resolve(elem);
                    onPostAdd(elem);
                    added.add(elem);
					elem.model.update();
                }
                context.selection.addElements(added,true);
            }

            context.highlight.set((Highlight) null);
            context.repaint();
            // A fresh algorithm and fresh placeholders are prepared so the next press starts
            // clean.
            instantiateAlgorithm();
        }
        // A click without drag cancels the second builder and discards the gesture.
        if (!dragging && isFixedPair) {
            secondBuilder.cancel();
            context.commit();
            context.repaint();
            instantiateAlgorithm();
        }            
    }
    /**
     * The second input is picked in three ways. If acceptsStage(2) holds, it is looked up in the
     * selection; otherwise the builder's ready result is reused (secondFree false); otherwise a
     * new element is created. The base class's acceptsStage always returns false.
     */
    private void chooseSecondElement() {
        if (acceptsStage(2)) {
            secondElement=secondBuilder.lookup(context.selection.getCurrent());
            secondFree=true;
            secondElement.model.reset();
        } else if (secondBuilder.isReady()) {
            secondElement=secondBuilder.getResult();
            if (!secondElement.isValid()) {
                if (secondElement!=null) secondElement.setFree(true);
                context.cache.refresh();
            }
            secondFree=false;
        } else {
            secondElement=secondBuilder.create(context.selection.getCurrent());
            secondFree=true;
            secondElement.model.reset();
        }
    }

    protected boolean acceptsStage(int num) {
        return false;
    }
    
    /**
       override these methods
       to extract informations
    */
    protected void onPreAdd(PGElement elem) {
    }
    /**
       override these methods
       to extract informations
    */
    protected void onPostAdd(PGElement elem) {
    }
    /**
       override this method
       to replace an input element
       before the outputs are built.
       num is 0 for the first and 1 for the second element
    */
    protected PGElement adjustElement(PGElement elem,int num) {
        return elem;
    }

    // =========================================================================
    // MultiAdd design
    // =========================================================================


    /** identifier of this mode */
    @Override
    public String getIdentifier() {
        // The identifier carries the algorithm's class name, and updateStatus shows its
        // translation.
        return "multiadd."+algorithmClass.getName();
    }

    @Override
    public String getDescription() {
        return this.getClass().getName()+"("+algorithmClass.getName()+")";
    }

    @Override
    public void activate() {
        super.activate();
        // The algorithm is created on first activation or when algorithmClass has changed.
        // Otherwise later activations reuse it before rebuilding.
        if (algorithm==null || algorithm.getClass()!=algorithmClass)
            instantiateAlgorithm();
        if (algorithm==null)
            return;
        // The selection is re-applied on every activation for which an algorithm exists.
        rebuildAlgorithm();
    }

    @Override
    public void deactivate() {
        super.deactivate();
    }

    @Override
    public Class getValueType() {
        return Class.class;
    }
    /**
       the algo className has changed
    */
    @Override
    public void setValue(Object val) {
        logger.debug("set class info "+val);
            
        // Only the class is stored; the algorithm is replaced at the next activate, because its
        // class then differs.
        algorithmClass=(Class) val;
    }

    @Override
    public void mouseClicked(MouseEvent e, Vec g, View v) {
        // A click snaps at the pointer and hands the resulting snap state to the selection.
        v.snapTo(selection,e.getX(),e.getY());
        context.selection.setSnapState(selection);
    }



    /**
       apply the algorithm on the current selection
       ---
       used on mode activate
    */
    protected void rebuildAlgorithm() {
        // Nothing happens unless the algorithm can build from the selection's query. Otherwise the
        // algorithm is built, solved on that query, and its resolved outputs are removed from the
        // selection.
        ElementSet current=context.selection.state.getQuery();
        if (!algorithm.canBuild(current))
            return;
        
        algorithm.build(context);
        algorithm.setInputs(current);
        algorithm.reset();
        algorithm.solve();
        algorithm.finish();

        PGElement[] elems=algorithm.getOutputs();
        for (PGElement e : elems) {
            e=context.resolve(e);
            context.selection.removeElement(e);
        }
        // The used instance is replaced by a new one; if creation fails, the stack trace is
        // printed and the used instance is kept and re-fed the current elements.
        try {
            algorithm=(Algorithm) algorithmClass.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        algorithm.setElements(context.selection.getCurrent());
            
        context.highlight.set((Highlight) null);
        context.repaint();
    }

    @Override
    public void updateStatus() {
        context.showStatus(Localizer.translate(getIdentifier()));
    }
}
