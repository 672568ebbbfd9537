package de.telnetec.algorithms;

import core.AssignmentException;
import core.Identifier;
import core.ListenerList;
import core.Messages;
import core.ParameterType;
import core.ScriptWriter;
import core.UnsupportedCommandException;
import core.ValueType;
import core.XmlWriter;

import de.telnetec.geometry.AlgorithmListener;
import de.telnetec.geometry.CompoundElement;
import de.telnetec.geometry.DescriptionContext;
import de.telnetec.geometry.ElementManager;
import de.telnetec.geometry.ElementReference;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.XmlElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

/**
 * Base implementation of {@link Algorithm}. Handles inputs, labels,
 * script output and XML output of the created elements.
 */
public abstract class AbstractAlgorithm implements Algorithm {
    
    // -- stateless members -------------------------------------
    
    /** the listeners of this algorithm */
    private ListenerList listeners = new ListenerList();
    
    /**
     * Starts at 1 and only grows, one step per incrementRevision call.
     */
    protected int revision = 1;
    
    /** 
     * The container of this algorithm, may be null.
     */
    protected de.telnetec.geometry.Container container;
    
    // -- convenience member for standard algs -----------------
    
    /** 
     * The owner of the container, if the container has one.
     */
    public CompoundElement owner;
    
    /**
     * The elements created by this algorithm.
     */
    protected PGElement[] elements;

    /**
     * The input elements of this algorithm.
     */
    protected PGElement[] inputs = PGElement.EMPTY_ARRAY;
    
    // -- stateful (because of prepare or dragging) members -----
    
    /**
     * Are we updating this algorithm right now? 
     */
    public boolean updating;
    
    /** Is this algorithm locked? */
    public boolean locked;
    
    /**
     * Support adding listeners.
     */
    public void addListener(AlgorithmListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Support removing listeners
     */
    public void removeListener(AlgorithmListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Subclasses that take attributes must override this; the base always throws.
     */
    public void setAttribute(ElementReference key, ElementReference value) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Subclasses that take named values must override this; the base always throws.
     */
    public void setNamedValue(String key, String value) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Most algorithms cannot expand. Those who do should consider
     * overwriting this.
     */
    public boolean canExpand() {
        return false;
    }
    
    /**
     * Set the inputs to a copy of the given array.
     */
    public void setInputs(PGElement[] input) {
        // Only the array is copied, so later writes to the caller's array do not change inputs;
        // the elements themselves are shared.
        inputs = input.clone();
    }
    
    /**
     * 
     * @param inputList
     * @return true if assignment was successful, false if an input
     *          could not be turned into an element. 
     */
    public boolean assignInputs(Vector inputList) {
        
        // count real inputs (without compound elements)
        int n = inputList.size()-getExtraCount();
        // The last getExtraCount() entries are extras. Of the first n, compound elements are not
        // counted, because their parts go to addExtraElements instead. Example: 5 entries with 1
        // extra and one compound among the first 4 gives an inputs array of length 3.
        int count = n;
        for (int i=0;i<n; i++) {
            PGElement current = toElement(inputList.get(i)); 
            if (current instanceof CompoundElement) 
                count--;
        }
        
        // set the first n elements as inputs, the rest as extras
        PGElement[] inputs = new PGElement[count];
        int pos = 0;
        for (int i=0;i<n; i++) {
            PGElement current = toElement(inputList.get(i));
            if (current instanceof CompoundElement)
                addExtraElements(((CompoundElement)current).parts);
            else {
                inputs[pos] = current;
                // An entry that is neither an ElementReference nor a PGElement, or a reference
                // without an element, gives null. Returning here leaves inputs unchanged, because
                // setInputs has not run yet.
                if (inputs[pos] == null)
                    return false;
                pos++;
            }
        }
        setInputs(inputs);
        // Entries from n to the end are passed on, in their order, as extra inputs.
        final Vector extraList = new Vector<Object>();
        for (int i=n; i<n+getExtraCount(); i++) 
            extraList.addElement(inputList.elementAt(i));
        addExtraInputs(extraList);
        return true;
    }
    
    /**
     * Unwraps an ElementReference to its element. A PGElement is returned as is; any other object,
     * or null, gives null.
     */
    private PGElement toElement(Object o) {
        PGElement res = null;
        if (o instanceof ElementReference) 
            res = ((ElementReference)o).element;
        else
        if (o instanceof PGElement)
            res = (PGElement)o;
        return res;
    }
    
    /**
     * Label the elements created by this algorithm. The given labels are
     * made unique in the given element manager.
     */   
    public void applyLabels(Vector labels, Vec plane, Hashtable disambiguationTable, ElementManager screenContext) {
        // Labels are set through temp after the projection, and labels is read with the same index
        // i.
        final PGElement[] temp = new PGElement[elements.length];
        final int num = elements.length;
        System.arraycopy(elements, 0, temp, 0, num);
        
        // With no plane given, (1,0,0) is used for the projection.
        if (plane == null)
            plane = new Vec(1,0,0);
        try {
            // A failed projection is ignored; labeling goes on with temp as it is.
            Projection.project(plane, temp);
        }
        catch (ProjectionException dae) {
            // labels are applied even if the projection fails
        }
        
        for (int i = 0; i<num; i++) {
            final String name = uniqueLabel(
                    (String)labels.elementAt(i), screenContext, disambiguationTable, labels, i);
            temp[i].label = name;
        }       
    }
    
    /**
     * Determine the final label for the element named "oldLabel",
     * so that no other element in the screen has the name.
     * 
     * @param oldLabel the avoided label
     * @param screenContext the element manager containing the elements
     */
    private String uniqueLabel(String oldLabel, ElementManager screenContext,
            Hashtable disambiguationTable, Vector labels, int i) {
        // A null label, or one already in the table, yields null, so a repeated original label
        // leaves its element unlabeled.
        if ((labels.get(i) == null) || (disambiguationTable.get(labels.get(i)) != null))
            return null;
        
        String label = oldLabel;
        
        if (label != null) {
            
            // strip the primes and count them
            int havePrimes = 1;
            String labelBase = label;
            while (labelBase.endsWith("'")) {
                labelBase = labelBase.substring(0, labelBase.length()-1);
                havePrimes++;
            }
            // Tries primes up to two, then numbers on the bare base. Example: if "A", "A'" and
            // "A''" are taken, the next tries are "A3", "A4" and so on. "B''" goes straight to
            // "B3". The loop ends only when the manager has no element with that name.
            while (screenContext.findElement(label) != null) {
                if (havePrimes < 3) {
                    label = label.concat("'");
                    havePrimes++;
                }
                else {
                    label = labelBase.concat(String.valueOf(havePrimes));
                    havePrimes++;
                }
            }
            // Maps the original label to the final one, so later calls with the same original
            // label hit the check above.
            disambiguationTable.put(labels.elementAt(i), label);
        }
        return label;
    }
    
    /**
     * labels[i] goes to elements[i] with no projection; labels must not have more entries than
     * elements.
     */
    public void applyLabels(Vector labels, Hashtable disambiguationTable, ElementManager screenContext) {
        final int num = labels.size();
        for (int i = 0; i<num; i++) {
            final String name = uniqueLabel((String)labels.elementAt(i), screenContext, disambiguationTable, labels, i);
            elements[i].label = name;
        }       
    }
    
    public String getSimpleName() {
        final String className = getClass().getName();
        // Text after the last dot; a nested class keeps its Outer$Inner form.
        return className.substring(className.lastIndexOf(".")+1);
    }
        
    /**
     * The count of extra elements added to the end of this algorithm's
     * input.
     */
    public int getExtraCount() {
        return 0;
    }
    
    /**
     * Get the input elements for this algorithm. This excludes the 
     * extra inputs and compound elements.
     */
    public PGElement[] getInputs() {
        return inputs;
    }
    
    /**
     * Get all current elements of this algorithm.
     */
    public PGElement[] getElements() {
        return elements;
    }
    
    /**
     * Receives the extra inputs that follow the regular inputs.
     */
    public void addExtraInputs(Vector input) {
        // empty default implementation
    }
    
    public void onPrepare() {
        // empty default implementation
    }
    
    public void onRelease() {
        // empty default implementation
    }
    
    /**
     * @return true if some input is defined
     */
    public boolean hasActiveInput() {
        // With no inputs this returns false.
        for (final PGElement input : inputs) {
            if (input.isDefined()) 
                return true;
        }
        return false;
    }
    
    /**
     * Set the selection and highlight state of all elements of the algorithm
     * and pass it to the given element manager.
     */
    public void updateAll(boolean select, ElementManager screenContext) {
        final int num = elements.length;
        for (int i=0; i<num; i++) {
            final PGElement current = elements[i];
            current.setSelected(select);
            current.setHighlighted(select);
            screenContext.setActive(current, select);
        }
    }
    
    /**
     * Set the selection status for all inputs.
     */
    public void setInputsSelected(boolean selected) {
        for (final PGElement input : inputs) 
            input.setSelected(selected);
    }
    
    public void setInputsHighlighted(boolean yes) {
        for (final PGElement input : inputs) 
            input.setHighlighted(yes);
    }
    
    /**
     * Describe the given element. Returns null by default.
     */
    public String describeElement(PGElement p, de.telnetec.geometry.Container sc) {
        return null;
    }
    
    public void freezeInputs() {
        setInputsHighlighted(true);
    }
    
    /**
     * Write the definition of this algorithm and its elements as script.
     * 
     * @param all if true this does a full write of the algorithm
     * @param scriptWriter writer used for the elements
     * @param names if not null, receives the written elements
     */
    public void writeScript(PrintWriter out, boolean all, ScriptWriter scriptWriter, Vector names) {
        
        // when writing all, first write what the elements depend on
        if (all) {
            // Only elements with a prerequisite script are written here, each right after its
            // script line.
            for (int i=0;i<elements.length; i++) {
                String t = elements[i].getPrerequisiteScript();
                if (t != null) {
                    out.println(t);
                    writeElement(elements[i], out, scriptWriter, names);
                }
            }          
        }
        
        // when writing all and no element is exportable, nothing more to do
        if (all && !hasExportableElement()) 
            return;

        // build a copy of the elements
        final PGElement[] copy = new PGElement[elements.length];
        // solveVec and buildDefinition work on this copy, not on elements.
        System.arraycopy(elements, 0, copy, 0, elements.length);
        
        // find a plane for algorithms with several outputs
        Vec plane = null;
        // A plane is searched only when there is more than one element.
        if (isMultiOutput())
            plane = solveVec(copy);
                
        // The definition always ends with ';'; buildSingleDescription cuts its output at the first
        // ';'.
        out.println(buildDefinition(copy, plane)+";");
        
        for (int i=0; i<elements.length; i++) {
            final PGElement current = elements[i];
            // Unlabeled elements get no script of their own.
            if (current.label == null) 
                continue;
            if (!all) {
                writeElement(current, out, scriptWriter, names);
                writeExtra(out, current);
            }
            else {
                // if we're writing all elements, temporarily 
                // switch on the exported flag
                final boolean oldMode = current.isExported();
                // Persistent elements keep their flag. The others are exported only if they are
                // neither intermediate nor sub-elements.
                if (!current.isPersistent()) {
                    boolean inPolar = !current.isIntermediate();
                    current.setExported(!current.isPersistent() && !current.isSubElement()
                            && inPolar);
                }
                writeElement(current, out, scriptWriter, names);
                writeExtra(out, current);
                // Restores the flag, so a full write leaves each element's exported state as it
                // was.
                current.setExported(oldMode);
            }           
        }
    }
    
    /**
     * Writes an element to the output and records it in names, if given.
     */
    private void writeElement(PGElement e, PrintWriter out, ScriptWriter scriptWriter, Vector names) {
        e.write(out, scriptWriter);
        // names, if given, receives the elements in writing order.
        if (names != null)
            names.add(e);
    }
    
    /**
     * @return true if any of the algorithm's elements should be written
     */
    private boolean hasExportableElement() {
        for (final PGElement element : elements) {
            if (isExportable(element))
                return true;
        }
        return false;
    }
    
    /**
     * Is this element neither intermediate nor undefined nor invisible?
     */
    public static boolean isExportable(PGElement e) {
        // All three conditions must hold for the element to count.
        return !e.isIntermediate() && e.isDefined() && e.isVisible();
    }
    
    /**
     * Search a plane vector with which the elements can be projected.
     */
    private Vec solveVec(PGElement[] copy) {
        // build a Vec
        final Vec plane = new Vec();
        boolean ready = false;
        int count = 0;
        int current = 0;
        // Tries CANDIDATE_PLANES in order, then up to 10 random complex planes. If all of them
        // fail, the last random plane is returned without a successful projection. Random is
        // unseeded, so that plane can differ between runs.
        plane.assign(CANDIDATE_PLANES[0]);
        final Random rand = new Random();
        while (!ready) {
            try {
                Projection.project(plane, copy);
                ready = true;
            }
            catch (ProjectionException dae) {
                current++;
                if (current < CANDIDATE_PLANES.length)
                    plane.assign(CANDIDATE_PLANES[current]);
                else {
                    count++;
                    if (count > 10)
                        ready = true;
                    else
                        plane.setComplexCoordinates(rand.nextDouble(),rand.nextDouble(),rand.nextDouble(),
                                rand.nextDouble(),rand.nextDouble(),rand.nextDouble());
                }
            }
        }
        
        return plane;
    }
    
    public void writeExtra(PrintWriter out, PGElement o) {
        // empty default implementation
    }
    
    public void setComplexAlgData(String name, Complex value) {
        // empty default implementation
    }
    
    public void writeAlgData(PrintWriter out,
            PGElement element, String name, Complex value) {
        // Writes one line of the form element.setAlgData("name",value);
        out.println(element+".setAlgData("+"\""+name+"\","+value+");");
    }
    
    public void writeAlgData(PrintWriter out,
            PGElement element, String name, int value) {
        out.println(element+".setAlgData("+"\""+name+"\","+value+");");
    }
    
    // -- support for describing algorithms in the kernel log --
    
    @Override
    public String toString() {
        // Format: <e1,e2>:=ClassName(owner,inputs...,extras...).
        final StringBuffer sb = new StringBuffer();
        sb.append('<');
        // elements may still be null here, before the elements are created; the brackets are then
        // empty.
        if (elements != null) {
            for (int i=0;i<elements.length; i++) {
                sb.append(elements[i].toString());
                if (i < elements.length-1) 
                    sb.append(",");
            }
        }
        sb.append(">:=");
        sb.append(getSimpleName());
        sb.append("(");
        
        final Vector input = new Vector();
        if (owner != null) 
            input.addElement(owner);
        for (final PGElement current : inputs) 
            input.addElement(current);
        // Extras come after the owner and the regular inputs.
        addExtraElements(input);
        for (int i=0;i<input.size(); i++) {
            sb.append(input.get(i));
            if (i < input.size()-1) 
                sb.append(',');
        }
        sb.append(')');
        return sb.toString();
    }

    public String buildDefinition(PGElement[] elements, Vec plane) {
        final StringBuffer sb = new StringBuffer();
        // Braces mark several outputs, parentheses a single one. A plane, if given, is the last
        // entry inside them.
        sb.append(isMultiOutput() ? '{' : '(');
        for (int i=0;i<elements.length; i++) {
            sb.append((elements[i]).toString());
            if (i < elements.length-1) 
                sb.append(",");
        }
        if (plane != null) {
            sb.append(",");
            sb.append(plane);
        }
        sb.append(isMultiOutput() ? '}' : ')');
        sb.append(":=");
        final String className = getClass().getName();
        // The short name is used only for classes directly in de.telnetec.algorithms. For
        // example, de.telnetec.algorithms.x.Foo keeps its full name.
        if (className.startsWith("de.telnetec.algorithms.") &&
                className.lastIndexOf(".") ==
                    "de.telnetec.algorithms.".lastIndexOf(".")) {
            // just algorithms
            sb.append(className.substring(className.lastIndexOf(".")+1));
        }
        else
            sb.append(className);
        sb.append("(");
        
        final Vector input = new Vector();
        if (owner != null) 
            input.addElement(owner);
        for (final PGElement current : inputs) 
            input.addElement(current);
        addExtraElements(input);
        for (int i=0;i<input.size(); i++) {
            sb.append(input.elementAt(i));
            if (i < input.size()-1)
                sb.append(',');
        }
        sb.append(')');
        return sb.toString();
    }
    
    /**
     * Add the extra elements of this algorithm to input
     */
    public void addExtraElements(Collection input) {
        // standard implementation does nothing.
    }
    
    /**
     * @param xml
     */
    public void writeXml(XmlWriter xml) {
        // Without an XML name, only a comment and a message on stderr are written, and no element.
        String cinderellaName = getXmlName();
        if (cinderellaName == null) {
            xml.comment(getDisplayName()+" not yet defined");
            System.err.println("Could not create XML for "+getDisplayName());
        }
        else {
            // Elements are appended with true and inputs with false. Every entry, extras included,
            // must be an XmlElement, since the casts are unchecked.
            Iterable elements = asElementIterable();
            Iterable inputs = asInputIterable();
            
            xml.startElement(cinderellaName);
            for (XmlElement current : (Iterable<XmlElement>)elements) 
                current.appendTo(xml, true);
            for (XmlElement current : (Iterable<XmlElement>)inputs) 
                current.appendTo(xml, false);
            xml.endElement(cinderellaName);
        }
    }
    
    
    /**
     * 
     * @param inputStack
     */
    public void setInputsFromStack(Stack inputStack) {
        // The bottom of the stack becomes the first input.
        Vector input = new Vector(inputStack);
        assignInputs(input);
    }
    
    /**
     * Name of the XML element for this algorithm.
     * @return non-null String if export code can be created.
     */
    public String getXmlName() {
        return null;
    }
    
    /**
     * Return default name communicated to the user, the localized
     * class name.
     */
    public String getDisplayName() {
        return Messages.localize(getClass().getName());
    } 
    
    /**
     * Description of the non-internal inputs
     * @param sc 
     */
    public String describeInputs(DescriptionContext sc) {
        StringBuffer inDesc = new StringBuffer();
        boolean written = false;
        // Internal inputs are skipped; ';' goes only between written entries.
        for (final PGElement current : inputs) {
            if (current.internal)
                continue;
            if (written) 
                inDesc.append(";");
            written = true;
            inDesc.append(current.getDefinitionText());
        }
        return inDesc.toString();
    }
    
    /**
     * Description of the algorithm's definition
     * @param sc 
     */
    public String describeDefinition(DescriptionContext sc) {
        StringBuffer desc = new StringBuffer();
        desc.append("<");
        // Elements are separated by ';' here, unlike the ',' used in toString.
        for (int i=0;i<elements.length; i++) {
            desc.append(elements[i].toString());
            if (i < elements.length-1) 
                desc.append(";");
        }
        desc.append(">:=");
        final String className = getClass().getName();
        desc.append(className.substring(className.lastIndexOf(".")+1));
        desc.append("(");
        for (int i=0;i<inputs.length; i++) { 
            desc.append(inputs[i]);
            if (i < inputs.length-1) 
                desc.append(",");
        }
        desc.append(")");
        
        // append the computed value to the definition
        if (this instanceof ComputedAlgorithm &&
                elements[0] instanceof de.telnetec.geometry.ValueElement) {
            desc.append(" == ");
            desc.append(((de.telnetec.geometry.ValueElement)elements[0]).value.doubleValue());
        }
        return desc.toString();
    }
    
    /**
     * Render the elements of this algorithm onto a graphics pipe.
     */
    public void renderElements(de.telnetec.geometry.RenderPipe g, de.telnetec.geometry.ViewContext vc) {
        final int num = elements.length;
        for (int i=0; i<num; i++) 
            elements[i].draw(g);
    }
   
    /**
     * Render overlays on the elements of this algorithm onto a graphics pipe.
     */
    public void renderOverlay(de.telnetec.geometry.RenderPipe g, de.telnetec.geometry.ViewContext vc) {
        final int num = elements.length;
        for (int i=0; i<num; i++) 
            elements[i].drawOverlay(g);
    }
    
    /**
     * Default: 0
     */
    public int getOptionalCount() {
        return 0;
    }
    
    /**
     * Default: 0
     */
    public int getExtraOutputCount() {
        return 0;
    }
     
    public void addExtraInput(Vector input, PGElement addMe) {
        // standard implementation does nothing.
    }
    
    public boolean isMultiOutput() {
        // elements must be set before this is called.
        return elements.length > 1;
    }
    
    public void onDispose() {
        // standard implementation does nothing.
    }
    
    public void onDeactivate() {
        // standard implementation does nothing.
    }
    
    public boolean isUpdatable() {
        return true;
    }
    
    public boolean acceptsVec(Vec v) {
        return true;
    }
    
    public void onRecalculate() {
        /* by default, this method has no function */
    }
    
    public boolean isMovable() {
        return false;
    }
    
    public de.telnetec.geometry.Container getContainer() {
        return container;
    }
    
    public void setContainer(de.telnetec.geometry.Container container) {
        this.container = container;
        // owner is refreshed on every call; a null container, or one without an owner, clears it.
        if (this.container != null && this.container.hasOwner()) 
            this.owner = this.container.getOwner();
        else 
            this.owner = null;
    }

    public CompoundElement getOwner() {
        return owner;
    }
    
    public void incrementRevision() {
        revision++;
    }
    
    public int getRevision() {
        return revision;
    }
    
    public boolean isUpdating() {
        return updating;
    }
    
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }
    
    public boolean isLocked() {
        return locked;
    }
    
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    /**
     * Builds the script line defining a point on the defined inputs,
     * or null if all inputs are defined.
     */
    protected String buildSingleDescription(PGElement out, de.telnetec.geometry.Container sc) {
        // collect defined inputs
        final ArrayList in = new ArrayList();
        boolean hasUndefined = false;
        
        for (final PGElement current : inputs) {
            if (current.isDefined()) 
                in.add(current); 
            else
                hasUndefined = true;
        }
        // With no undefined input, including when there are no inputs at all, there is nothing to
        // describe.
        if (!hasUndefined)
            return null;
        
        // out must be a PointElement. The new point is built only from the defined inputs, at
        // out's coordinates.
        final de.telnetec.geometry.PointElement un = (de.telnetec.geometry.PointElement)
            out.construction.factory.createPoint(in, 
                    ((de.telnetec.geometry.PointElement)out).coordinates, sc);
        // Takes over the label so the script line names the same point.
        un.label = out.label;
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        un.algorithm.writeScript(pw, false, new ScriptWriter(pw), null);
        String line = sw.toString();
        // Keeps the definition line up to and including its ';'. Without a ';', indexOf gives -1
        // and the result is empty.
        return line.substring(0, line.indexOf(';')+1);
    }
    
    public boolean requiresRedraw() {
        return false;
    }
    
    public void onElementChanged(PGElement element) {
        // do nothing
    }
    
    public boolean isDraggable() {
        return false;
    }
    
    public boolean isPreparing() {
        return false;
    }

    public void onStateChange(ElementManager active) {
        // empty default implementation
    }
    
    /** Default implementation: empty case */
    public ParameterType[] getParameterTypes() {
        return ParameterType.NONE;
    }
    
    /** Default implementation: Not implemented. */
    public Object evaluate(ValueType expectedType, DescriptionContext sc) throws UnsupportedCommandException {
        throw new UnsupportedCommandException(this, expectedType, null);
    }
    
    /** Default implementation: Not implemented. */
    public void assignValue(ValueType type, Identifier name) throws AssignmentException, UnsupportedCommandException {
        throw new UnsupportedCommandException(this, type, name);
    }
    
    /**
     * Returns an empty list by default.
     */
    public Vector getOutputList() {
        // A new, empty Vector on each call.
        return new Vector();
    }
    
    public void onAttach() {
        // empty default implementation
    }
    
    public Iterable asElementIterable() {
        Collection result = new ArrayList();
        for (final PGElement current : elements) {
            result.add(current);
        }
        return result;
    }
    
    /**
     * A new list on each call; extras are appended only when getExtraCount() is positive.
     */
    public Iterable asInputIterable() {
        Collection result = new ArrayList();
        for (final PGElement current : inputs) {
            result.add(current);
        }
        if (getExtraCount() > 0) {
            addExtraElements(result);
        }
        return result;
    }
}
