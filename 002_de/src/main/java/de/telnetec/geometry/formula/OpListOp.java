package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.TypedObject;

/**
 * Base for operators that fold a list. The first value starts the result, and each later value is
 * combined into it through operation.
 */
public abstract class OpListOp extends Term {
    /** the iterator variable. */
    Formula lauf;
    /** the enumeration. */
    FormulaValue enumeration;
    /** the function to be applied */
    Formula prog;

    protected OpListOp(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * Compute op(erg,val).
     *
     * @param val
     *            new value from enum
     * @param erg
     *            result so far
     * @return op(erg,val)
     */
    protected TypedObject operation(TypedObject erg, TypedObject val) {
        // The default combinations return nothing; subclasses override only the ones their
        // operator supports.
        return Nada.INSTANCE;
    }

    protected FormulaValue operation(Bool erg, Bool val) {
        return Nada.INSTANCE;
    }

    protected FormulaValue operation(FormulaString erg, FormulaString val) {
        return Nada.INSTANCE;
    }

    /**
     * Checks whether the types of the arguments are correct for the op.
     *
     * @return true, when arguments ok.
     */
    boolean consistencyTest() {
        // type 14: list, type 8: variable
        return enumeration.getType() == ENUM && lauf.getType() == VARIABLE;
    }

    /**
     * Plain form with no program: elements are folded as they are, and the iterator is the
     * namespace's running variable.
     */
    void setControllingVariables() {
        enumeration = argus[0].evaluate().asEnum();
        prog = Nada.INSTANCE;
        lauf = csc.getDispatcher().namespace.runVar;
    }

    void setControllingVariables(FormulaValue en) {
        enumeration = en.asEnum();
        prog = Nada.INSTANCE;
        lauf = csc.getDispatcher().namespace.runVar;
    }

    /**
     * The value for a running variable accesses. <br>
     * The function evaluates the program for the el at index i.
     *
     * @param i
     *            index into the enumeration
     * @return evaluated value.
     */
    public FormulaValue runningValue(int i) {
        // With a program, the iterator is bound to element i and the program's value is used
        // instead of the element itself.
        CEnum enumer = (CEnum) enumeration;
        FormulaValue el;
        if (prog.isNull()) {
            el = enumer.get(i);
        } else {
            el = enumer.get(i);
            ((Variable) lauf).setValue(el);
            el = prog.evaluate();
        }
        return Formula.val(el);
    }

    /**
     * Evaluates with the controlling variables already set; the passed value is not used.
     *
     * @param value
     *            already evaluated first argument
     * @return evaluated formula
     */
    public FormulaValue evaluate(FormulaValue value) {
        return evaluate1();
    }

    /**
     * Evaluate routine for "normal" (FormulaTerm category) evaluation.
     */
    @Override
    public FormulaValue evaluate() {
        // check if break was requested
        if (argus[0].isNull() || testForInterruptAndShowMessage()) {
            return Nada.INSTANCE;
        }
        // This must run before evaluate1, which reads enumeration, prog and lauf.
        setControllingVariables();
        return evaluate1();
    }

    /**
     * Internal evaluation rountine. Initializations already ready at this point.
     *
     * @return val.
     */
    private FormulaValue evaluate1() {
        // type 14: list
        if (enumeration.getType() == ENUM) {
            // An iterator that is not a variable is replaced by the running variable and reported
            // as a type mismatch; the fold still goes on.
            if (!lauf.isNull() && !(lauf instanceof Variable)) {
                lauf = csc.getDispatcher().namespace.runVar;
                typeMismatchIfNoNada();
            }
            // A local binding is opened only when a program will assign the iterator, and it is
            // closed again after the loop.
            if (!prog.isNull()) {
                ((Variable) lauf).createLocalVar();
            }
            CEnum enumer = (CEnum) enumeration;
            FormulaValue erg = Nada.INSTANCE;

            // An empty list yields nothing. The first value is copied, so operation never works on
            // the list's own element.
            if (enumer.size() > 0) {
                FormulaValue el = runningValue(0);
                if (!el.isNull()) // not accumulate undefined's
                    erg = el.copy();
            }
            for (int i = 1; i < enumer.size(); i++) {
                FormulaValue next = runningValue(i);
                // type 1: boolean, type 13: string
                if (next.isMathLike() && erg.isMathLike()) {
                    erg = (FormulaValue) operation(erg, next);
                } else if (next.getType() == BOOL && erg.getType() == BOOL) {
                    erg = operation((Bool) erg, (Bool) next);
                } else if (next.getType() == STRING && erg.getType() == STRING) {
                    erg = operation((FormulaString) erg, (FormulaString) next);
                }

            }

            if (!prog.isNull()) {
                ((Variable) lauf).removeLocalVar();
            }
            return erg;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;

    }

}
