package de.telnetec.algorithms;

import app.export.Extension;
import app.export.ObjectWriter;
import app.export.XmlWriter;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ElementReference;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.Graphics2;
import de.telnetec.geometry.DefaultSetup;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * An algorithm computes output elements from input elements.
 */
public interface Algorithm extends Extension {

    /**
     * Vectors tried in turn when a generic vector for the outputs is needed.
     */
    public static final Vec[] basisVectors = new Vec[]{new Vec(1.0, 0.0, 0.0),
        new Vec(0.0, 1.0, 0.0), new Vec(0.0, 0.0, 1.0), new Vec(1.0, 1.0, 0.0),
        new Vec(1.0, 0.0, 1.0), new Vec(0.0, 1.0, 1.0), new Vec(1.0, 1.0, 1.0)};

    /**
     * set the complete list of input arguments for this algorithm.
     */
    void setInputs(PGElement[] inputs3);

    /**
     * Init the inputs and arguments from the objects of the given vector.
     * Returns false if an input is missing.
     */
    boolean updateFrom(Vector allInput);

    /**
     * Assigns labels to geometric output elements.
     */
    void setLabels(Vector labels, Vec vp, Hashtable xlations,
            Construction e);

    /**
     * assigns labels to geometric output elements.
     */
    void assignLabels(Vector labels, Hashtable xlations, Construction e);

    /**
     * Returns all inputs for this algorithm.
     */
    PGElement[] getInputs();

    /**
     * Returns all outputs of this algorithm.
     */
    PGElement[] getOutputs();

    /**
     * BaseAlgorithm does nothing here.
     */
    void prepare();

    /**
     * Creates the output elements of this algorithm.
     */
    public PGElement[] createElements(CindyController ctrl);

    /**
     * False in BaseAlgorithm.
     */
    boolean isDynamic();

    void reset();

    /**
     * recompute the outputs of this algorithm.
     */
    public void update();

    /**
     * write a complete representation for the object including name(s) and
     * definition.
     */
    void write(PrintWriter ps, boolean zf, ObjectWriter writer,
            ArrayList exporters);

    void setComplex(String variable, Complex zval);

    /**
     * return a translated name for this element describing the underlying
     * algorithm.
     *
     * @return
     */
    String getDisplayName();

    /**
     * return a describing string for the inputs of this element.
     */
    String describeInputs(GeometryFormatter tf);

    /**
     * Has the form "<outputs>:=Type(inputs)" with outputs separated by ";".
     */
    public String toShortString();

    /**
     * Draw this algorithm.
     */
    public void draw(Graphics2 g, DefaultSetup proj);

    /**
     * Draw the labels of this algorithm.
     *
     * @see #draw(de.telnetec.geometry.Graphics2, de.telnetec.geometry.DefaultSetup)
     */
    public void drawLabels(Graphics2 g_1, DefaultSetup proj);

    /**
     * the minimum number of output parameters.
     *
     * @return
     */
    int getMinOutputs();

    /**
     * the maximum number of output parameters.
     *
     * @return
     */
    int getMaxOutputs();

    /**
     * Adds a new point to this element.
     */
    void addPoint(Vector argz, PGElement newPoint_1);

    void onSelect();

    void onDeselect();

    /**
     * BaseAlgorithm always returns true and is final. This is separate from the visibility of
     * inputs and outputs.
     */
    boolean isVisible();

    /**
     * Indicates if the vec "fits".
     */
    boolean checkVec(Vec v_1);

    /**
     * Clears all cached values.
     */
    void clearCache();

    /**
     * @return
     */
    boolean isFree();

    /**
     * get the construction of this algorithm.
     */
    public Geometry getConstruction();

    /**
     * Get the parent Element if any, null otherwise.
     */
    ElementReference getParent();

    /**
     * set the construction that this algorithm belongs to.
     */
    void setConstruction(Geometry construction4);

    /**
     * increase this algorithms' revision number.
     */
    public void bumpRevision();

    /**
     * returns algorithm's revision number.
     */
    public int getRevision();

    /**
     * A plain flag that is independent of isVisible.
     */
    boolean isHidden();

    void setHidden(boolean hidden);

    boolean isSelected();

    void setSelected(boolean selected);

    /**
     * returns true if at least one of the inputs of this Algorithm is visible,
     * false otherwise.
     */
    public boolean hasVisibleInput();

    /**
     * Convenient way for showing the elements that this algorithm created.
     *
     * @param undo unused by the base implementation
     */
    public void showOutputs(boolean undo, Construction e);

    /**
     * Makes every input visible; BaseAlgorithm ignores the undo flag.
     */
    public void setInputsVisible(boolean undo);

    /**
     * Convenient method for setting the input parameters fixed.
     */
    public void setInputsFixed(boolean undo);

    /**
     * fix all inputs of this algorithm.
     */
    public void fixInputs();

    /**
     * Description of the object which this Algorithm creates, constrained with
     * the given parameter(s), or null.
     *
     * @param e
     * @param construction5
     */
    public String describe(PGElement e, Geometry construction5);

    /**
     * @return
     */
    boolean isDegenerate();

    void setContext(Construction e);

    void onPrepare();

    /**
     * The class name after the last dot.
     */
    String getTypeName();

    /**
     * Add text description of each input element to the inputs collection.
     * Subclasses should override
     */
    public void addInputs(Collection inputs8);

    /**
     * Write an XML macro expression for this algorithm to the writer.
     */
    public void writeXml(XmlWriter xmlWriter);

    /**
     * Stack contents are fed to updateFrom bottom first, and then the stack is cleared.
     */
    public void undoInto(Stack undoStack);

    public boolean isTransformable();

    /**
     * BaseAlgorithm returns false and is final.
     */
    public boolean isDerived();

    public void onChange();
}
