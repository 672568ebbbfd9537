/*
 * Maps a homogeneous point through a formula the user typed. setText compiles the script text and
 * stores both the formula and the text on the TrFunction algorithm, and evaluate later reads that
 * formula back to transform each point. evaluate dehomogenizes the input and binds it to a
 * variable chosen by getActiveFormulaReference. It then turns the formula's result back into a
 * normalized homogeneous vector. actionPerformed applies this function to each selected element
 * through an ElementAlgorithm and selects the outputs, while writeScript emits a setText call so
 * that reloading recompiles the same text.
 */
package de.telnetec.geometry;

import analyzer.ElementFactory;
import de.telnetec.Application;
import de.telnetec.algorithms.ElementAlgorithm;
import de.telnetec.algorithms.TrFunction;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.formula.CindyList;
import de.telnetec.geometry.formula.ScriptValue;
import de.telnetec.geometry.formula.VariableReference;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementDrawerFactory;
import de.telnetec.ports.ElementPortBase;
import de.telnetec.ports.ElementStyle;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public final class PGFunction extends AbstractTransformPG {
    /**
     * Scratch copy of the current input, normalized in evaluate so the caller's vector is left as
     * it was.
     */
    private Vec inputVec = new Vec(0.0, 0.0, 0.0);
    /**
     * Dehomogenized input, with complex x/z and y/z, rebuilt on every evaluate call.
     */
    private Vec2 point2 = new Vec2();
    /**
     * Saved and restored by writeState and readState, right after the superclass state in both.
     */
    private Complex complexValue = new Complex();
    /**
     * Refreshed from the algorithm at the start of each evaluate call.
     */
    private ScriptValue formula;

    @Override
    public final boolean acceptsElement(PGElement element) {
        return false;
    }

    @Override
    public final void writeState(PGStore state) {
        super.writeState(state);
        // Must stay after super.writeState, because readState reads in the same order and the two
        // have to line up.
        state.write(complexValue);
    }

    @Override
    public final void readState(PGStore state) {
        super.readState(state);
        state.read(complexValue);
    }

    @Override
    public final String getTypeCode() {
        return "F";
    }

    @Override
    public final void writeScript(PrintWriter writer, ElementFactory factory) {
        super.writeScript(writer, factory);
        // Emits a setText call after the superclass lines. The text is quoted with
        // FileOps.quoteString, so reloading passes the same text back to setText.
        writer.println(this + ".setText(" + FileOps.quoteString(((TrFunction) algorithm).getText()) + ");");
    }

    @Load
    public final void setText(String text) {
        // The compiler is looked up by class name. The compiled formula and its source text are
        // both kept on the TrFunction, where evaluate and writeScript read them.
        ScriptValue compiled = (ScriptValue) dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(text, "PGFunction");
        ((TrFunction) algorithm).setFormula(compiled);
        ((TrFunction) algorithm).setText(text);
    }

    @Load
    public final void setText(StringPGPair pair) {
        // Load-time overload taking a pair; only its text field is used.
        setText(pair.text);
    }

    @Override
    public final boolean actionPerformed() {
        logger.debug("ActionPerformed by " + this);
        ElementList selection = dispatcher.construction.elements.getSelection();
        ElementList elements = new ElementList();
        ElementList newSelection = new ElementList();
        // Each selected element is paired with this function as a two-element input list. Elements
        // that the ElementAlgorithm does not accept are skipped with no output.
        for (int i = 0; i < selection.size(); i++) {
            elements.clear();
            elements.add(this);
            elements.add(selection.get(i));
            ElementAlgorithm algorithm = new ElementAlgorithm();
            if (algorithm.accepts(elements)) {
                // Inputs and dispatcher are set first, then update, initialize and createOutputs
                // run, so the outputs exist before getOutputs reads them.
                algorithm.setInputs(elements);
                algorithm.setDispatcher(dispatcher);
                algorithm.update();
                algorithm.initialize();
                algorithm.createOutputs();
                PGElement[] renderables = algorithm.getOutputs();
                // addElement may return an element other than the one passed in, and the returned
                // element is the one that gets selected.
                PGElement rendered = dispatcher.addElement(renderables[0]);
                newSelection.add(rendered);
                // Only an output that was added as-is takes a copy of the source element's style.
                // A different returned element keeps its own style.
                if (rendered == renderables[0]) {
                    rendered.setStyle(new ElementStyle(selection.get(i).style));
                }
            }
        }
        // The outputs replace the current selection. An undo entry is then recorded with no
        // payload, and windows tied to this dispatcher are closed.
        dispatcher.construction.setSelectionFrom(newSelection);
        dispatcher.undoManager.addEntry((UndoEntry) null);
        Application.dispatcher.closeWindowsOf(dispatcher);
        return true;
    }

    @Override
    public final ElementPortBase accept(ElementDrawerFactory drawerFactory) {
        return drawerFactory.drawerFor(this);
    }

    /**
     * Shared result vector reused across evaluate calls, so a caller that keeps a result must copy
     * it before the next call.
     */
    private Vec result = new Vec(0.0, 0.0, 0.0);

    @Override
    public final Vec evaluate(Vec input) {
        inputVec.set(input).normalize();
        formula = ((TrFunction) algorithm).getFormula();
        // A null formula returns result unchanged. That is the zero vector until some formula has
        // produced a value.
        if (formula == null) {
            return result;
        }
        VariableReference ref = getActiveFormulaReference(formula, dispatcher);
        // Dehomogenize: divide the complex x and y coordinates by z
        Vec2 mat = point2;
        Vec vec = inputVec;
        mat.xRe = vec.xRe;
        mat.yRe = vec.yRe;
        mat.xIm = vec.xIm;
        mat.yIm = vec.yIm;
        mat.status = vec.status;
        double d = vec.zRe;
        double e = vec.zIm;
        // Complex division (a+bi)/(d+ei) = ((ad+be)+(bd-ae)i)/(d²+e²). For example, x=2 and z=2
        // give det=4, xRe=1 and xIm=0.
        double det = d * d + e * e;
        // A zero z, a point at infinity, marks the dehomogenized point undefined.
        if (det == 0.0) {
            mat.markUndefined();
        }
        double t = (mat.xRe * d + mat.xIm * e) / det;
        double v = (-mat.xRe * e + mat.xIm * d) / det;
        mat.xRe = t;
        mat.xIm = v;
        double j = (mat.yRe * d + mat.yIm * e) / det;
        double k = (-mat.yRe * e + mat.yIm * d) / det;
        mat.yRe = j;
        mat.yIm = k;
        MathValue retval;
        // pushStack and popStack bracket the temporary assignments to the chosen variable.
        ref.pushStack();
        ref.assign((MathValue) point2.toMathValue());
        if (formula != null) {
            // Tries up to three bindings in turn, each only if the one before gave an undefined
            // result: first the dehomogenized point, then the homogeneous input, then the complex
            // number xRe + i·yRe of the dehomogenized point.
            retval = formula.getResult();
            if (retval.isUndefined()) {
                ref.assign((MathValue) inputVec.toMathValue());
                retval = formula.getResult();
                if (retval.isUndefined()) {
                    ref.assign(new Complex(point2.xRe, point2.yRe));
                    retval = formula.getResult();
                }
            }
            ref.popStack();
            // If all tries stay undefined, the caller's own input vector is returned.
            if (!retval.isUndefined()) {
                // Type 2 results are read as Complex and become (real, imag, 1). Lists that are
                // 2-vectors or 3-vectors are converted as vectors. Any other type leaves result at
                // its earlier contents before it is normalized.
                if (retval.getType() == 2) {
                    Complex complex = (Complex) retval;
                    result.set(complex.real, complex.imag, 1.0);
                } else if (retval.getType() == 14 && ((CindyList) retval).isVector2())
                    result.set(((CindyList) retval).toVector2());
                else if (retval.getType() == 14 && ((CindyList) retval).isVector3())
                    result.set(((CindyList) retval).toVector3());
                result.normalize();
                return result;
            }
            return input;
        }

        return result;
    }

    @Override
    public final boolean allowsSelection() {
        return true;
    }

    // Picks the variable the formula is evaluated over: "#", a sole variable,
    // an unassigned one, then x, y, z, t, v, else the context's default.
    private static VariableReference getActiveFormulaReference(ScriptValue formula, Dispatcher dispatcher) {
        // Variables are collected from the compiled formula. Within each pass, the first match in
        // collection order wins.
        ArrayList<VariableReference> formulaVars = new ArrayList<>();
        formula.collectVariables(formulaVars);
        System.out.println("plotVars = " + formulaVars);
        VariableReference ref = null;
        for (Iterator<VariableReference> it = formulaVars.iterator(); it.hasNext(); ) {
            VariableReference mv = it.next();
            if (mv.getName().equals("#")) {
                ref = mv;
                break;
            }
        }
        if (ref == null && formulaVars.size() == 1)
            ref = formulaVars.get(0);
        if (ref == null)
            for (Iterator<VariableReference> it = formulaVars.iterator(); it.hasNext(); ) {
                VariableReference mv = it.next();
                if (mv.getValue() == null) {
                    ref = mv;
                    break;
                }
            }
        // Example: for a formula over a and x, both already assigned, there is no "#", there are
        // two variables and none is unassigned, so x is chosen.
        if (ref == null)
            for (Iterator<VariableReference> it = formulaVars.iterator(); it.hasNext(); ) {
                VariableReference mv = it.next();
                if (mv.getName().equals("x")) {
                    ref = mv;
                    break;
                }
            }
        if (ref == null)
            for (Iterator<VariableReference> it = formulaVars.iterator(); it.hasNext(); ) {
                VariableReference mv = it.next();
                if (mv.getName().equals("y")) {
                    ref = mv;
                    break;
                }
            }
        if (ref == null)
            for (Iterator<VariableReference> it = formulaVars.iterator(); it.hasNext(); ) {
                VariableReference mv = it.next();
                if (mv.getName().equals("z")) {
                    ref = mv;
                    break;
                }
            }
        if (ref == null)
            for (Iterator<VariableReference> it = formulaVars.iterator(); it.hasNext(); ) {
                VariableReference mv = it.next();
                if (mv.getName().equals("t")) {
                    ref = mv;
                    break;
                }
            }
        if (ref == null)
            for (Iterator<VariableReference> it = formulaVars.iterator(); it.hasNext(); ) {
                VariableReference mv = it.next();
                if (mv.getName().equals("v")) {
                    ref = mv;
                    break;
                }
            }
        if (ref == null)
            ref = dispatcher.formulaContext.defaultVariable;
        return ref;
    }

    public PGFunction(Dispatcher dispatcher) {
        super(dispatcher);
    }

    private static final Logger logger = Logger.getLogger(PGFunction.class.getName());

    @Override
    public final boolean supportsText() {
        return true;
    }
}
