/*
 * Declares the contract that each construction step implements. A step takes input elements,
 * builds its output elements for a dispatcher in createOutput and recomputes them in recalc. It
 * follows continuous motion through trace, needsTrace and the two checkpoint methods. It also
 * saves and restores its state through write, writeXML, extraParameters and readParameters, joins
 * the register and undo register, and keeps the back and forward marks and the done flag used when
 * walking dependencies. In the implementations shown, setInput stores the input before recalc uses
 * it.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGBasis;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.XML;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 This is the root class of the hierarchy of objects representing the
 algorithms used to build geometric objects.
 */
public interface Algorithm extends Inspectable {
    /**
     * Result codes of trace; they are summed with other codes, so Angle can return DECREASE_STEP +
     * INVALID = 3 when the angle is both undecided and invalid.
     */
    public static final int OK = 0, DECREASE_STEP = 1, INVALID = 2;

    /**
     * NO shares the value 0 with OK, so a trace that returns NO + code reports only that code.
     */
    public static final int NO = 0, YES = 1;
    /**
     * Holds the seven nonzero vectors whose three coordinates are each 0 or 1.
     */
    public static final Vec ref[] = {
        new Vec(1.0, 0.0, 0.0),
        new Vec(0.0, 1.0, 0.0),
        new Vec(0.0, 0.0, 1.0),
        new Vec(1.0, 1.0, 0.0),
        new Vec(1.0, 0.0, 1.0),
        new Vec(0.0, 1.0, 1.0),
        new Vec(1.0, 1.0, 1.0),
    };

    public boolean allowsPortAction();

    public void setInput(PGElement[] in);

    public boolean setInput(java.util.Vector in);

    public void setLabels(Vector<String> labels,
            Vec point,
            Hashtable<String, String> variables,
            Construction construction);

    public void setLabels(Vector<String> labels,
            Hashtable<String, String> variables,
            Construction construction);

    /**
     * Gives the number of extra stored values; Angle returns 4, which matches the four values it
     * writes in extraParameters and reads back in readParameters.
     */
    public int extraData();

    public PGElement[] getInput();

    public PGElement[] getOutput();

    /**
     * Reads the values in the same order that extraParameters adds them.
     */
    public void readParameters(java.util.Vector data);

    public void storeData();

    /**
     * The implementations shown fill the output array and set each output element's algorithm to
     * this step.
     */
    public PGElement[] createOutput(Dispatcher dispatcher);

    public boolean requiresSequence();

    public void reset();

    /**
     * Recomputes the outputs from the current input coordinates, without tracing.
     */
    abstract public void recalc();

    /*
     * main writing method that saves this object in a file or stdout
     * @param out - writer to write things to
     * @param silent - if true, the writer has to be quiet
     * @param helper - object for additional communication with the parser that
     *                 reads in the created stuff
     * @param list - if you write a complete element entry, put all els in here
     */
    public void write(PrintWriter out, boolean silent, ParserHelper helper,
            ArrayList<PGElement> list);

    public void writeExtraInfoForAlg(PrintWriter out, PGElement me);

    public void setData(String tag, Complex value);

    public void writeData(PrintWriter out, PGElement from,
            String tag, Complex value);

    public void writeData(PrintWriter out, PGElement from, String tag,
            double x);

    public void writeData(PrintWriter out, PGElement from, String tag, int n);

    abstract public String toString(PGElement[] input, Vec target);

    abstract public String printName();

    public String printParameters(CindyFormatter f);

    abstract public String toPrintString(CindyFormatter f);

    abstract public void register(Register r, UndoRegister u);

    abstract public void unregister(Register r, UndoRegister u);

    /**
     * Returns a sum of the codes OK, DECREASE_STEP and INVALID.
     */
    abstract public int trace();

    /**
     * Angle returns 1 here, so its output is followed by trace.
     */
    abstract public int needsTrace();

    abstract public void appendConjectures(Vector<Conjecture> vec,
            PGElement root);

    abstract public boolean needsSort();

    /**
     * Angle copies its current I, J and angle value into its checkpoints here.
     */
    abstract public void setCheckpointsToCurrent();

    /**
     * Angle copies the traced state and then resets its reference angle to the current value.
     */
    abstract public void setCheckpointsToTraced();

    public void replace(PGElement oldEl, PGElement newEl);

    public boolean hasMarkedInput();

    public boolean visiBool();

    public boolean visiBool(Vec screen);

    public boolean allowsDoubleSelectedElements();

    public Geometry getGeo();

    public PGBasis getBasis();

    public void setBasis(PGBasis basis);

    public void setGeo(Geometry g);

    public void increaseSerialNumber();

    public int getSerialNumber();

    public boolean isMarked();

    public void setMark(boolean m);

    public boolean isDone();

    public void setDone(boolean d);

    public boolean hasBackMarkInInput();

    public boolean hasBackMarkInOutput();

    public boolean hasForwardMarkInOutput();

    public void setMarksInOutput(boolean backMark, Construction cons);

    public void setBackMarksInOutput(boolean backMark);

    public void setForwardMarksInInput(boolean backMark);

    public void setBackMarksInInput(boolean backMark);

    public void extendBackMarksInInput();

    public String reduceInputFor(PGElement el, Geometry geo);

    public boolean canTriggerMoves();

    /** perform script */
    public void performScript(Construction cons);

    public void setDocker(PGElement element);

    public boolean dontSave();

    public boolean supportsMultiMove();

    public void updateBackMarksInOutput();

    public void updateBackMarksStart();

    public void disableVisiBool();

    public boolean isFreeAlgorithm();

    public void parse();

    public String shortClassName();

    /**
     * Appends values in the order that readParameters expects them back.
     */
    public void extraParameters(Collection<XMLArgCapable> args);

    public void writeXML(XML xml);

    public void setXMLArguments(Stack<XMLArgCapable> args);

    public void replaceInput(PGElement oldEl, PGElement newEl);

    public String getTag();

    public Iterable<XMLArgCapable> getXMLOutput();

    public Iterable<XMLArgCapable> getXMLInput();

}
