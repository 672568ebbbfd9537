/*
 * Declares the operations a construction step offers: taking input elements, building and
 * recomputing output elements, writing itself as script commands, joining the dependency graph and
 * painter, and holding display state such as the hidden, locked, selected and dragging flags. It
 * also serves as an AttributeNode. The implementations in this package use a fixed call order.
 * setElements stores the inputs and caches their coordinate vectors. createOutput builds the
 * output elements and caches theirs. updateResult then writes new values into those cached
 * vectors.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.TypedElement;
import de.telnetec.geometry.WrapperElement;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Common interface of the algorithms that turn input elements into
 * output elements.
 */
public interface Constructible extends AttributeNode
{
    // Shared constant vectors.
    Vec[] unitVectors = new Vec[] {
            new Vec(1.0, 0.0, 0.0),
            new Vec(0.0, 1.0, 0.0),
            new Vec(0.0, 0.0, 1.0),
            new Vec(1.0, 1.0, 0.0),
            new Vec(1.0, 0.0, 1.0),
            new Vec(0.0, 1.0, 1.0),
            new Vec(1.0, 1.0, 1.0)
    };

    /**
     * Implementations here keep the array as their input and read element coordinates from it, so
     * this must run before updateResult.
     */
    void setElements(PGElement[] ptrs);

    boolean acceptsInputList(Vector inputLists);

    void collectSteps(Vector v, Vec moved, Hashtable translations, Construction regression);

    void collectElements(Vector v, Hashtable translations, Construction regression);

    PGElement[] getInputElements();

    PGElement[] getOutput();
	void clearCache();

	/**
	 * Each call builds new output elements whose algorithm field points back at this step, and
	 * returns them.
	 */
	PGElement[] createOutput();

	boolean needsUpdate();
	void reset();
    /**
     * Recomputes the outputs in place from the cached input vectors, with no new allocation of
     * output elements.
     */
    void updateResult();

       /**
        * Subclasses such as MTransform call the inherited version first and then append their own
        * command lines to the writer.
        */
       public void writeCommands(
               PrintWriter pw,
               boolean recursive,
               ParserHelper ph,
               Vector preConstruction);
    void setComplexParam(String command, Complex value);

    String getTypeName();

    String describe(Attribute a);
    String describeElement(Attribute a);

    void addToGraph(TypedElement c, Painter p);
    void removeFromGraph(TypedElement c, Painter p);

	public int getType();
	public int getKind();

    /**
     * Implementations add fully initialised helper algorithms to v, one per input they draw a link
     * from.
     */
    public void addConnectors(Vector v, PGElement elements);
    public void refreshAfterChange();
    public void onReset();
    boolean isHidden();
    /**
     * Tells whether a point lies within the valid range of the result, for example within both
     * segments when the inputs are segments.
     */
    boolean isWithin(Vec v);
    boolean isDefined();

	GeometryModel getStyle();
	WrapperElement getSettings();
    void setStyle(GeometryModel hints);

    void refreshLabel();
    int getCount();
    boolean isSelectable();
    void setHidden(boolean b);
    boolean isLocked();
    void setLocked(boolean b);
    boolean isDragging();
    void setSelected(boolean b);
    void setDragging(boolean b);

    void onClear();

    String labelFor(PGElement e, GeometryModel p);

    boolean isConstructed();

    void attachOutline(Construction tc);
	void addInput(PGElement x);
    boolean isEditable();
    boolean isRemovable();

    void recompute();
    void dispose();
}
