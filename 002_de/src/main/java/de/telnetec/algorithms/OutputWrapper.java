/*
 * Pairs an object with a type tag so that toPrintString can render it. The factory methods choose
 * the tag. Elements and algorithms print through their own print methods, raw coordinates and
 * plain strings print via toString, and compiled formulas are evaluated at print time. Factories
 * given null return null instead of a wrapper.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGNumber;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;

public class OutputWrapper {
    public Object element;
    public int type;
    public ScriptCompiler compiler;

    /**
     * These are the tags checked by toPrintString. The constructors do not check t against them,
     * and an unknown tag prints as an empty string.
     */
    static final int STRING=0, VEC=1, MAT=2, COMPLEX=3, PGFORMAT=4, ALG=5, FORMULA=6;

    public OutputWrapper(int t, Object c) {
        type =t;
        element = c;
    }
    /**
     * Only the formula factory supplies a compiler; it is stored, but toPrintString does not read
     * it.
     */
    public OutputWrapper(int t, Object c, ScriptCompiler comp) {
        type =t;
        element = c;
        compiler = comp;
    }
    public static OutputWrapper createPGFormat(PGElement p) {
        if (p != null) {
            return new OutputWrapper(PGFORMAT, p);
        } else {
            return null;
        }
    }
    public static OutputWrapper createPGFormat(Algorithm p) {
        if (p != null) {
            return new OutputWrapper(ALG, p);
        } else {
            return null;
        }
    }
    /**
     * Raw values are tagged STRING, so printing falls back to their toString. Any other element,
     * or null, yields null.
     */
    public static OutputWrapper createRaw(PGElement p) {
        if (p instanceof PGFlat) {
            return new OutputWrapper(STRING, ((PGFlat)p).coord);
        } if (p instanceof PGConic) {
            return new OutputWrapper(STRING, ((PGConic)p).ccoord);
        } if (p instanceof PGNumber) {
            return new OutputWrapper(STRING, ((PGNumber)p).val);
        } else {
            return null;
        }
    }

    public static OutputWrapper createFormula(CompiledCode f, ScriptCompiler c) {
        if (f != null) {
            return new OutputWrapper(FORMULA, f, c);
        } else {
            return null;
        }
    }


    public static OutputWrapper createStringWrapper(String s) {
        return new OutputWrapper(STRING, s);
    }


    public String toPrintString(CindyFormatter formatter) {
        switch(type) {
            case STRING:
                return element.toString();
            case VEC:
                // Vectors use a fixed format from CindyFormatter.dfa and ignore the formatter
                // passed in.
                return ((Vec) element).toPrintString(CindyFormatter.dfa[7]);
            case MAT:
                return ((Mat) element).toPrintString();
            case COMPLEX:
                return ((Complex) element).toPrintString();
            case PGFORMAT:
                return ((PGElement)element).printCoord(formatter);
            case ALG:
                // Prints as name(parameters), with the parameter text coming from the algorithm's
                // own printParameters.
                Algorithm a = (Algorithm)element;
                return a.printName()+"("+a.printParameters(formatter)+")";
            case FORMULA:
                // The formula is evaluated again on every print, so the text follows its current
                // value.
                CompiledCode f = (CompiledCode)element;
                FormulaValue o = f.evaluate();
                return o.nicePrint(formatter);
            default:
                return "";
        }
    }
}
