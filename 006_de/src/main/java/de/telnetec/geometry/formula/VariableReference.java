/*
 * A named script variable with a stack of value frames. pushStack opens a frame, reusing frame
 * objects left by earlier pops, and popStack closes one. assign and reset write to whatever
 * currentValue returns: the top frame, or this reference itself when no frame is open or the top
 * frame reports undefined. getResult evaluates that value, falls back to a geometry element of the
 * same name at top level, and guards recursion with a depth counter. The collect methods report
 * this variable to dependency scans.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

import java.util.ArrayList;
import java.util.Vector;

public class VariableReference extends OperatorFormula {

    @Override
    public final int typeId() {
        return 8;
    }

    public VariableReference(CindyScriptCompiler c) {
        super(c);
    }
    /**
     * Frames above stackIndex stay in the vector after a pop and are reused by the next push, so
     * new frames are made only when the stack grows past its earlier height.
     */
    private Vector<ScriptValue> stack = new Vector<ScriptValue>();
    private int stackIndex = -1;

    public final ScriptValue pushStack() {
        ScriptValue f;
        // For example, after push, push and pop, two frames exist and stackIndex is 0, so the next
        // push reuses frame 1.
        if (stack.size() <= stackIndex + 1) {
            f = new ScriptValue(compiler);
            stack.addElement(f);
            stackIndex++;
        } else {
            stackIndex++;
            f = (ScriptValue) stack.elementAt(stackIndex);
        }
        f.setText(this.text);
        return f;
    }

    public final ScriptValue popStack() {
        if (stackIndex >= 0) {
            stackIndex--;
        }
        // Returns the undefined value, not the popped frame. Popping with no frame open leaves
        // stackIndex at -1.
        return UndefinedValue.INSTANCE;
    }

    public final ScriptValue currentValue() {
        ScriptValue f = UndefinedValue.INSTANCE;
        if (stackIndex >= 0) {
            f = (ScriptValue) stack.elementAt(stackIndex);
        }
        if (!f.isUndefined()) {
            return f;
        } else
            return this;
    }

    private int depth = 0;
    /**
     * Once depth exceeds 250, that is on the 251st nested evaluation, an error is reported and
     * getResult gives undefined.
     */
    private int maxDepth = 250;

    /**
     * Neither exit changes the counter; each getResult frame undoes its own increment.
     */
    @Override
    public final boolean recursionLimitReached() {
        if (super.recursionLimitReached()) {
            return true;
        }
        if (depth > maxDepth) {
            compiler.getScriptingEnvironment().reportError("Recursion limit "
                    + maxDepth + " reached by " + text);
            return true;
        }
        return false;
    }

    @Override
    public final MathValue getResult() {
        ScriptValue c;
        // Every return below undoes this increment, the recursion-limit exit included.
        depth++;
        if (recursionLimitReached()) {
            depth--;
            return UndefinedValue.INSTANCE;
        }
        c = currentValue();
        PGElement element = null;
        // The geometry fallback applies only with no frame pushed, so a local value shadows an
        // element of the same name. The element's value is returned if it has one, otherwise the
        // element itself.
        if (stackIndex == -1
                && (element = compiler.getGeometry().getElement(text)) != null
                && c.result.isUndefined()) {
            depth--;
            if (element.hasValue()) {
                return element.getValue();
            } else {
                return element;
            }
        }
        // A compound result is evaluated again with this reference's symbols, so a variable
        // holding an expression yields its value. The cast expects every compound result to be an
        // OperatorFormula.
        if (c.result.isCompound()) {
            OperatorFormula o = (OperatorFormula) c.result;

            o.setSymbols(getSymbols());
            MathValue res = o.getResult();
            depth--;
            return res;
        } else {
            depth--;
            return c.result;
        }
    }

    public final MathValue assign(MathValue result) {
        ScriptValue c;
        c = currentValue();
        // Stores result.copy(), not result itself, and returns the stored copy.
        c.result = result.copy();
        return c.result;
    }
    public final MathValue reset() {
        ScriptValue c;
        // Drops all frames, then clears the result of whatever currentValue now returns.
        stackIndex = -1;
        c = currentValue();
        c.result = UndefinedValue.INSTANCE;
        return c.result;
    }

    @Override
    public final String getDisplayName() {
        // The display name is the text plus its index in the compiler's indexByName table, or 0
        // when the name has none. For example, x with index 3 shows as "x 3".
        Integer index = compiler.indexByName.get(this.text);
        if (index == null) {
            return this.text + " 0";
        }
        return this.text + " " + index;
    }

    @Override
    public final ArrayList<VariableReference> collectVariables(ArrayList<VariableReference> v,
                                                               ArrayList<ScriptValue> expl) {
        compiler.getEvaluator().namespace.getConstant(text);
        // A variable is a leaf, so it adds only itself, at most once.
        if (!v.contains(this)) {
            v.add(this);
        }
        return v;
    }

    @Override
    public final ArrayList<VariableReference> collectUnresolved(ArrayList<VariableReference> v2) {
        MathValue mv;
        // A name counts as unresolved when the namespace has no defined constant under it, so
        // built-ins such as pi are never reported.
        mv = compiler.getEvaluator().namespace.getConstant(text);
        if (mv==null || mv.isUndefined()) {
            if (!v2.contains(this)) {
                v2.add(this);
            }
        }
        return v2;
    }

    @Override
    public final String toText() {
        return text;
    }

    @Override
    public final String toScriptString() {
        return text;
    }
}
