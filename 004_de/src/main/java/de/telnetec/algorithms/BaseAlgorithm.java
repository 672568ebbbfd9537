/*
 * Default implementation shared by the algorithms: it keeps the input and output element arrays,
 * an optional parent reference, hidden and selected flags and a revision counter, and builds text,
 * XML and labels from them. Inputs arrive through updateFrom, which splits a vector into elements
 * and trailing arguments and hands the arguments to afterUpdate. Outputs are set by subclasses in
 * createElements, so methods that walk outputs need that done first; toString alone tolerates a
 * null outputs array. write, toString and describeDefinition render the same
 * "outputs:=Type(parent,inputs,extras)" shape, and describeWith reuses write on a rebuilt element.
 * setAttribute, rename, getValue and setValue always throw.
 */
package de.telnetec.algorithms;

import app.export.MenuKeys;
import app.export.Extension;
import app.export.BooleanValue;
import app.export.PropertyException;
import app.export.ObjectWriter;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.XmlWriter;
import app.export.ListenerList;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.ChangeListener;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ElementReference;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.LabeledPGElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Graphics2;
import de.telnetec.geometry.DefaultSetup;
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
 * Common base of the algorithms that compute output elements from input
 * elements.
 */
public abstract class BaseAlgorithm implements Algorithm {

    /**
     * Set by setConstruction, which also takes parent from it.
     */
    protected Geometry construction;

    private boolean hidden;

    private boolean selected;

    /**
     * Starts at 1 and only grows, through bumpRevision.
     */
    private int revision = 1;

    /**
     * Outputs are not available for all algorithms. Make sure you check for
     * NULL before using this field.
     */
    protected PGElement[] outputs;

    /**
     * Empty until setInputs or updateFrom runs; setInputs stores a clone, so later writes to the
     * caller's array do not reach this one.
     */
    protected PGElement[] inputs = PGElement.EMPTY_ARRAY;

    /**
     * Taken from an ElementReference found by updateFrom, or from the construction in
     * setConstruction; when present it is listed first in toString and in the written definition.
     */
    public ElementReference parent;

    private ListenerList listeners = new ListenerList();

    public int getDefaultCount() {
        return 0;
    }

    @Override
    public final void addListener(GeometryListener l_3) {
        this.listeners.add(l_3);
    }

    @Override
    public final void removeListener(GeometryListener l_3) {
        this.listeners.remove(l_3);
    }

    /**
     * Not supported by default; always throws.
     *
     * @param name the name of the attribute.
     * @param attr the new attribute value.
     */
    @Override
    public void setAttribute(AttributeValue name, AttributeValue attr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void rename(String oldUid, String newUid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDynamic() {
        return false;
    }

    /**
     * Sets the inputs of this algorithm to a copy of the given array.
     */
    @Override
    public void setInputs(PGElement[] inputs_2) {
        this.inputs = (PGElement[]) inputs_2.clone();
    }

    /**
     * The last getArgCount() entries of the vector are arguments and the ones before them are
     * input candidates, so the vector must hold at least that many entries. Example: five entries
     * with getArgCount() 2 give inLength 3; if one of those three is an ElementReference,
     * usedInputs is 2 and that reference becomes parent.
     */
    @Override
    public final boolean updateFrom(Vector input_1) {
        int inLength = input_1.size() - this.getArgCount();

        // element references do not count as inputs of their own
        int usedInputs = inLength;
        for (int i = 0; i < inLength; i++) {
            // This first pass only counts, so the new array can be sized exactly.
            PGElement item = toElement(input_1.get(i));
            if (item instanceof ElementReference) {
                usedInputs--;
            }
        }
        PGElement[] newInputs = new PGElement[usedInputs];
        int inCounter = 0;
        for (int i = 0; i < inLength; i++) {
            PGElement item = toElement(input_1.get(i));
            if (item instanceof ElementReference) {
                this.parent = (ElementReference) item;
            } else {
                newInputs[inCounter] = item;
                // An entry that is neither an element nor an attribute value, or whose element is
                // null, makes this return false before setInputs, so the old inputs stay; parent
                // may already have been replaced by then.
                if (newInputs[inCounter] == null) {
                    return false;
                }
                inCounter++;
            }
        }
        // Goes through setInputs so an overriding subclass sees the new inputs before afterUpdate
        // receives the arguments.
        this.setInputs(newInputs);

        // the remaining entries are the arguments
        Vector args = new Vector();
        for (int i = inLength; i < inLength + this.getArgCount(); i++) {
            args.addElement(input_1.elementAt(i));
        }
        // Arguments are passed as they are, without the element unwrapping applied to inputs.
        this.afterUpdate(args);
        return true;
    }

    /**
     * Helper of updateFrom: returns the element of an attribute value or the
     * element itself, null for anything else.
     */
    private static PGElement toElement(Object o) {
        PGElement result = null;
        // An attribute value contributes its element field, which may itself be null.
        if (o instanceof AttributeValue) {
            result = ((AttributeValue) o).element;
        } else if (o instanceof PGElement) {
            result = (PGElement) o;
        }
        return result;
    }

    @Override
    public final void setLabels(Vector labels, Vec viewPlane, Hashtable xlats,
            Construction e) {
        // The array copy is shallow: the same element objects get the labels below, only the array
        // passed to the call is new. outputs must be set and labels must hold at least as many
        // entries as there are outputs.
        PGElement[] oldoutputs = this.outputs;
        PGElement[] newoutputs = new PGElement[oldoutputs.length];
        final int n = oldoutputs.length;
        System.arraycopy(oldoutputs, 0, newoutputs, 0, n);
        // A null view plane falls back to (1,0,0).
        if (viewPlane == null) {
            viewPlane = new Vec(1.0, 0.0, 0.0);
        }
        try {
            // A DegenerateException from this call is dropped and labelling still goes ahead.
            antlr.d.a(
                    viewPlane,
                    newoutputs);
        } catch (DegenerateException ex) {
        }

        for (int i = 0; i < n; i++) {
            String lab = (String) labels.elementAt(i);
            lab = uniqueLabel(lab, e, xlats, labels, i);
            newoutputs[i].label = lab;
        }
    }

    private static String uniqueLabel(String label, Construction e,
            Hashtable xlats, Vector labels, int i) {
        // Returns null when the label slot is null or already has a translation in xlats, so each
        // original label is resolved only once per table.
        if ((labels.get(i) != null) && (xlats.get(labels.get(i)) == null)) {
            if (label != null) {
                int num = 1;
                String splain = label;
                // Counts trailing primes to know how far the prime series has gone: "B'" gives
                // splain "B" and num 2.
                while (splain.endsWith("'")) {
                    splain = splain.substring(0, splain.length() - 1);
                    num++;
                }

                // Primes are added while num is below 3, then numbers: if "A", "A'" and "A''" all
                // exist, "A" becomes "A3", then "A4" and so on, until findByLabel finds nothing.
                while (e.findByLabel(label) != null) {
                    if (num < 3) {
                        label += "'";
                        num++;
                    } else {
                        label = splain + num;
                        num++;
                    }
                }
                // Records the original-to-unique mapping, so later calls for the same original
                // return null.
                xlats.put(labels.elementAt(i), label);
            }
            return label;
        }
        return null;

    }

    @Override
    public final void assignLabels(Vector labels, Hashtable xlats,
            Construction e) {
        // The loop is driven by the label count, so outputs must have at least that many entries.
        int labs = labels.size();

        for (int i = 0; i < labs; i++) {
            String lab = (String) labels.elementAt(i);
            lab = uniqueLabel(lab, e, xlats, labels, i);
            this.outputs[i].label = lab;
        }
    }

    @Override
    public final String getTypeName() {
        String cls = this.getClass().getName();
        // Keeps only the text after the last dot, e.g.
        // "de.telnetec.algorithms.PointEqualityTest" gives "PointEqualityTest".
        return cls.substring(cls.lastIndexOf(".") + 1);
    }

    /**
     * Number of trailing vector entries updateFrom treats as arguments; 0 makes every entry an
     * input.
     */
    public int getArgCount() {
        return 0;
    }

    @Override
    public final PGElement[] getInputs() {
        return this.inputs;
    }

    @Override
    public final PGElement[] getOutputs() {
        return this.outputs;
    }

    /**
     * @param arguments
     */
    public void afterUpdate(Vector arguments) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void reset() {
    }

    @Override
    public final boolean hasVisibleInput() {
        // False for an empty input array.
        for (PGElement currInput : this.inputs) {
            if (currInput.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convenient way for showing the elements that this algorithm created.
     *
     * @param undo unused
     */
    @Override
    public final void showOutputs(boolean undo, Construction e) {
        // Each output is made visible, fixed and added to the construction; outputs must be
        // non-null here.
        for (PGElement element : outputs) {
            element.setVisible(true);
            element.setFixed(true);
            e.addElement(element, true);
        }
    }

    @Override
    public final void setInputsVisible(boolean undo) {
        for (PGElement currInput : inputs) {
            currInput.setVisible(true);
        }
    }

    /**
     * Convenient method for setting the input parameters fixed.
     */
    @Override
    public final void setInputsFixed(boolean undo) {
        for (PGElement currInput : inputs) {
            currInput.setFixed(true);
        }
    }

    /**
     * Description of the object which this Algorithm creates; null by default.
     *
     * @param elem
     * @param construction
     */
    @Override
    public String describe(PGElement elem, Geometry construction) {
        return null;
    }

    @Override
    public void fixInputs() {
        // Delegates with true, which setInputsFixed does not read.
        this.setInputsFixed(true);
    }

    @Override
    public void write(PrintWriter ps, boolean dp, ObjectWriter writer,
            ArrayList exporters) {
        // In full-document mode each output with a preamble is written first, right after that
        // preamble.
        if (dp) {
            for (PGElement el1 : this.outputs) {
                String type = el1.getPreamble();
                if (type != null) {
                    ps.println(type);
                    writeElement(el1, ps, writer, exporters);
                }
            }
        }
        // Full-document mode skips the definition and labels when no output is non-temporary,
        // visible and defined; the preamble pass above has already run by then.
        if (dp) {
            // only written if some output is not temporary, visible and defined
            boolean found = false;
            for (PGElement element : this.outputs) {
                if (!element.isTemporary() && element.isVisible() && element.isDefined()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
        }
        // Copy passed to findGenericVec and describeDefinition; it holds the same element objects.
        PGElement[] outputEls = new PGElement[this.outputs.length];
        System.arraycopy(this.outputs, 0, outputEls, 0, this.outputs.length);
        Vec gVec = null;
        // Only a definition with several outputs carries the extra vector, written after the
        // outputs inside the braces.
        if (this.hasMultipleOutputs()) {
            gVec = findGenericVec(outputEls);
        }
        // Definition line, e.g. "{A,B,v}:=Type(P,Q);" for two outputs with vector v, or
        // "(A):=Type(P,Q);" for one.
        ps.println(this.describeDefinition(outputEls, gVec) + ";");

        // Unlabelled outputs are not written after the definition.
        for (PGElement el1 : this.outputs) {
            if (el1.label != null) {
                if (!dp) {
                    writeElement(el1, ps, writer, exporters);
                    writeExtra(ps, el1);
                } else {
                    // In full-document mode the label flag is changed only for this write and
                    // restored afterwards; an unpinned label is shown exactly when the element is
                    // neither auxiliary nor temporary.
                    boolean labelState = el1.isLabelVisible();
                    if (!el1.isLabelPinned()) {
                        boolean freelabel = !el1.isTemporary();
                        el1.setLabelVisible(
                                !el1.isLabelPinned() && !el1.isAuxiliary()
                                && freelabel);
                    }
                    writeElement(el1, ps, writer, exporters);
                    writeExtra(ps, el1);
                    el1.setLabelVisible(labelState);

                }
            }
        }
    }

    private static void writeElement(PGElement element, PrintWriter ps,
            ObjectWriter writer, ArrayList exporters) {
        element.write(ps,
                writer);
        // exporters, when given, collects each element written.
        if (exporters != null) {
            exporters.add(element);
        }
    }

    private static Vec findGenericVec(PGElement[] outputEls) {
        // tries the basis vectors first, then up to ten random vectors,
        // until the outputs accept the vector
        Vec gVec = new Vec();
        boolean dofor = false;
        int basisI = 0;
        gVec.setTo(basisVectors[basisI]);
        Random rand = new Random();
        int tries = 0;
        while (!dofor) {
            try {
                // A vector is accepted when this call returns without DegenerateException.
                antlr.d.a(gVec, outputEls);
                dofor = true;
            } catch (DegenerateException e2) {
                basisI++;
                if (basisI < basisVectors.length) {
                    gVec.setTo(basisVectors[basisI]);
                } else {
                    tries++;
                    // tries counts random vectors: after the seventh basis vector fails, ten
                    // random ones are tried, and when the tenth also fails the loop ends and
                    // returns that rejected vector.
                    if (tries > 10) {
                        dofor = true;
                    } else {
                        gVec.setComponents(rand.nextDouble(), rand.nextDouble(),
                                rand.nextDouble(), rand.nextDouble(),
                                rand.nextDouble(), rand.nextDouble());
                    }
                }
            }
        }
        return gVec;
    }

    /**
     * Hook called after each labelled output is written by write; empty here.
     */
    public void writeExtra(PrintWriter ps, PGElement el1) {
    }

    @Override
    public void setComplex(String name, Complex C) {
    }

    /**
     * Human readable description of this object.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append('<');
        // A null outputs array gives "<>" here, unlike toShortString.
        if (this.outputs != null) {
            for (int i = 0; i < this.outputs.length; i++) {
                buf.append(this.outputs[i].toString());
                if (i < (this.outputs.length - 1)) {
                    buf.append(",");
                }
            }
        }
        buf.append(">:=");
        buf.append(this.getTypeName());
        buf.append("(");

        // Parent first, then inputs, then whatever addInputs appends, all comma-separated, e.g.
        // "<C>:=Type(P,Q)".
        Vector inputs8 = new Vector();
        if (this.parent != null) {
            inputs8.addElement(this.parent);
        }

        for (PGElement input : this.inputs) {
            inputs8.addElement(input);
        }
        this.addInputs(inputs8);
        for (int i = 0; i < inputs8.size(); i++) {
            buf.append(inputs8.get(i));
            if (i < (inputs8.size() - 1)) {
                buf.append(',');
            }
        }
        buf.append(')');
        return buf.toString();
    }

    private String describeDefinition(PGElement[] outs, Vec vec) {
        StringBuffer buf = new StringBuffer();

        // Braces mark several outputs and parentheses a single one, matching the gVec added by
        // write.
        buf.append(this.hasMultipleOutputs() ? '{' : '(');
        for (int i = 0; i < outs.length; i++) {
            buf.append(outs[i].toString());
            if (i < (outs.length - 1)) {
                buf.append(",");
            }
        }
        if (vec != null) {
            buf.append(",");
            buf.append(vec);
        }
        buf.append(this.hasMultipleOutputs() ? '}' : ')');
        buf.append(":=");
        String name = this.getClass().getName();
        // The short class name is used only for classes directly in this package: the last dot
        // must sit at the prefix's final dot, index 22, so "de.telnetec.algorithms.sub.X" stays
        // fully qualified.
        if (name.startsWith("de.telnetec.algorithms.")
                && name.lastIndexOf(".") == "de.telnetec.algorithms.".lastIndexOf(".")) {
            buf.append(name.substring(name.lastIndexOf(".") + 1));
        } else {
            buf.append(name);
        }

        buf.append("(");

        Vector inputs2 = new Vector();
        if (this.parent != null) {
            inputs2.addElement(this.parent);
        }
        for (PGElement input : this.inputs) {
            inputs2.addElement(input);
        }
        this.addInputs(inputs2);
        for (int i = 0; i < inputs2.size(); i++) {
            buf.append(inputs2.elementAt(i));
            if (i < (inputs2.size() - 1)) {
                buf.append(',');
            }
        }
        buf.append(')');

        return buf.toString();
    }

    /**
     * Add text description of each input element to the inputs collection.
     * Subclasses should override
     */
    @Override
    public void addInputs(Collection inputs8) {
    }

    /**
     * Write an XML macro expression for this algorithm to the writer.
     */
    @Override
    public final void writeXml(XmlWriter xmlWriter) {
        // Without a tag an XML comment is written and a message goes to standard error, and no
        // element tag is emitted.
        String tag = getXmlTag();
        if (tag == null) {
            xmlWriter.comment(getDisplayName()
                    + " not yet defined");
            System.err.println("Could not create XML for " + getDisplayName());
            return;
        }

        // Outputs are notified with true and inputs with false, all inside one open/close pair;
        // every element must be a ChangeListener for the casts in the loops.
        Iterable outputs5 = outputsIterable();
        Iterable inputs5 = inputsIterable();

        xmlWriter.openTag(tag);

        for (ChangeListener el : (Iterable<ChangeListener>) outputs5) {
            el.onStateChanged(xmlWriter, true);
        }
        for (ChangeListener el : (Iterable<ChangeListener>) inputs5) {
            el.onStateChanged(xmlWriter, false);
        }
        xmlWriter.closeTag(tag);
    }

    @Override
    public void undoInto(Stack undoStack) {
        // The stack is read bottom to top as the updateFrom vector, then cleared whether or not
        // updateFrom succeeded.
        this.updateFrom(new Vector(undoStack));
        undoStack.clear();
    }

    /**
     * return the XML tag used to store this algorithm.
     */
    public String getXmlTag() {
        // A null tag makes writeXml emit only a comment.
        return null;
    }

    @Override
    public final String getDisplayName() {
        return MenuKeys.translate(this.getClass().getName());
    }

    @Override
    public String describeInputs(GeometryFormatter tf) {
        StringBuffer buf = new StringBuffer();
        boolean started = false;
        for (PGElement input : this.inputs) {
            // Internal inputs are left out and the rest are joined with ";", giving "" when none
            // remain.
            if (!input.internal) {
                if (started) {
                    buf.append(";");
                }
                started = true;
                buf.append(input.getDescription());
            }
        }

        return buf.toString();
    }

    @Override
    public String toShortString() {
        StringBuffer buf = new StringBuffer();
        buf.append("<");
        // Requires outputs; outputs are separated by ";" and inputs by ",", with neither parent
        // nor addInputs extras.
        for (int i = 0; i < this.outputs.length; i++) {
            buf.append(this.outputs[i].toString());
            if (i < (this.outputs.length - 1)) {
                buf.append(";");
            }
        }
        buf.append(">:=");
        String cls = this.getClass().getName();
        buf.append(cls.substring(cls.lastIndexOf(".") + 1));
        buf.append("(");
        for (int i = 0; i < this.inputs.length; i++) {
            buf.append(this.inputs[i]);
            if (i < (this.inputs.length - 1)) {
                buf.append(",");
            }
        }
        buf.append(")");
        // A moving algorithm whose first output is labeled appends that output's coordinates after
        // " == ".
        if ((this instanceof MovingAlgorithm)
                && (this.outputs[0] instanceof LabeledPGElement)) {
            buf.append(" == ");
            LabeledPGElement lp = (LabeledPGElement) this.outputs[0];
            buf.append(lp.coords.toCoordinateString());
        }
        return buf.toString();
    }

    @Override
    public void draw(Graphics2 g, DefaultSetup ap) {
        // Each output draws itself; the setup argument is not read here.
        for (int i = 0, n = this.outputs.length; i < n; i++) {
            this.outputs[i].draw(g);
        }
    }

    @Override
    public void drawLabels(Graphics2 g, DefaultSetup ap) {
        for (int i = 0, n = this.outputs.length; i < n; i++) {
            this.outputs[i].drawLabel(g);
        }
    }

    @Override
    public int getMinOutputs() {
        return 0;
    }

    @Override
    public int getMaxOutputs() {
        return 0;
    }

    /**
     * Does nothing by default.
     */
    @Override
    public void addPoint(Vector argz, PGElement newPoint_1) {
    }

    /**
     * indicate whether the result of this algorithm consists of more than one
     * output element.
     */
    public boolean hasMultipleOutputs() {
        // Requires outputs; zero or one output counts as a single result.
        if (this.outputs.length > 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onSelect() {
    }

    @Override
    public void onDeselect() {
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public boolean checkVec(Vec vec) {
        return true;
    }

    @Override
    public void clearCache() {
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public final Geometry getConstruction() {
        return this.construction;
    }

    @Override
    public void setConstruction(Geometry construction_3) {
        this.construction = construction_3;
        // parent is reset on each call and set only when the new construction has a parent
        // reference.
        if (construction_3 == null) {
            this.parent = null;
        } else {
            if (!construction_3.hasParentReference()) {
                this.parent = null;
            } else {
                this.parent = construction_3.getParentReference();
            }
        }
    }

    /**
     * Get the parent Element if any, null otherwise.
     *
     * @return
     */
    @Override
    public final ElementReference getParent() {
        return this.parent;
    }

    @Override
    public final void bumpRevision() {
        this.revision++;
    }

    @Override
    public final int getRevision() {
        return this.revision;
    }

    @Override
    public final boolean isHidden() {
        return this.hidden;
    }

    /**
     * @param hidden
     */
    @Override
    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * @param selected
     */
    @Override
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Writes the definition of a copy of the element built from the visible
     * inputs only; null if all inputs are visible.
     */
    protected final String describeWith(PGElement element1, Geometry construction_3) {
        // Visible inputs become the parents of the copy; hidden ones are dropped.
        ArrayList constantParents = new ArrayList();
        boolean isWithSomethingNotConstantParent = false;
        for (PGElement p : this.inputs) {
            if (p.isVisible()) {
                constantParents.add(p);
            } else {
                isWithSomethingNotConstantParent = true;
            }
        }
        // null when every input is visible, which includes an empty input array.
        if (!isWithSomethingNotConstantParent) {
            return null;
        }
        // A new object with the same definition is built over the visible inputs through the
        // element's factory and takes over its label.
        GeometricObject ds = (GeometricObject) element1.controller.factory.create(constantParents, ((GeometricObject) element1).definition, construction_3);
        ds.label = element1.label;
        StringWriter sw1 = new StringWriter();
        PrintWriter ps1 = new PrintWriter(sw1);
        // write in non-document mode skips the preamble pass and the visibility check, so the text
        // starts with the definition line; the substring keeps it up to and including the first
        // ";", or is empty when there is none.
        ds.algorithm.write(ps1, false, new ObjectWriter(ps1), null);
        String temp1;
        return (temp1 = sw1.toString()).substring(0, temp1.indexOf(';') + 1);
    }

    @Override
    public boolean isDegenerate() {
        return false;
    }

    @Override
    public void onChange() {
    }

    @Override
    public final boolean isDerived() {
        return false;
    }

    @Override
    public boolean isTransformable() {
        return false;
    }

    @Override
    public void setContext(Construction e) {
    }

    @Override
    public final Extension[] getProperties() {
        return Extension.EMPTY_ARRAY;
    }

    @Override
    public Object getValue(OptionKey key, GeometryFormatter noadjust) throws OptionException {
        // Every option read and write throws OptionException.
        throw new OptionException(this, key, null);
    }

    @Override
    public void setValue(OptionKey key, BooleanValue value) throws PropertyException, OptionException {
        throw new OptionException(this, key, value);
    }

    @Override
    public Vector getAttributeNames() {
        return new Vector(); // no attributes
    }

    @Override
    public void onPrepare() {
    }

    private Iterable outputsIterable() {
        Collection result = new ArrayList();
        for (PGElement el : this.outputs) {
            result.add(el);
        }
        return result;
    }

    public Iterable inputsIterable() {
        Collection result = new ArrayList();
        for (PGElement el : this.inputs) {
            result.add(el);
        }
        // addInputs extras are included only when the algorithm takes arguments, unlike toString,
        // which always calls addInputs.
        if (this.getArgCount() > 0) {
            this.addInputs(result);
        }
        return result;
    }
}
