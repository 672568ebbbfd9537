/*
 * Evaluating this term gives a script value that wraps the graph algorithm the compiler's
 * dispatcher currently holds, so scripts can read and set that algorithm's attributes. The inner
 * wrapper passes each of its inspector calls (attribute reads and writes, child lookup, change
 * listeners) straight to the algorithm object. As a value it has the Java object type. It is not
 * null, not a term and not math-like, and it turns into Nada when asked for a vector. Each
 * evaluation fetches the algorithm again, so the value always reflects the dispatcher's state at
 * that moment.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Vector;

public class OpCurGraphAlg extends Term {

    @SuppressWarnings("CloneDoesntCallSuperClone")
    private class Wrapper extends FormulaValueAdapter implements Inspectable, FormulaValue {
        
        /**
         * copy() hands this same reference to the new wrapper, so attribute changes made through
         * any copy reach one shared algorithm object.
         */
        private GraphAlgorithm ga;

        public Wrapper(GraphAlgorithm graphAlgorithm) {
            this.ga = graphAlgorithm;
        }

        public void addAttributeChangeListener(AttributeChangeListener acl) {
            ga.addAttributeChangeListener(acl);
        }

        public Object getAttribute(Attribute attribute, CindyFormatter formatter) throws UnsupportedAttributeException {
            return ga.getAttribute(attribute, formatter);
        }

        public Vector<Attribute> getInspectableAttributes() {
            return ga.getInspectableAttributes();
        }

        public Inspectable[] getInspectableChildren() {
            return ga.getInspectableChildren();
        }

        public void removeAttributeChangeListener(AttributeChangeListener acl) {
            ga.removeAttributeChangeListener(acl);
        }

        public void setAttribute(Attribute attribute, AttributeValue av) throws IllegalValueException, UnsupportedAttributeException {
            ga.setAttribute(attribute, av);
        }

        public void setAttribute(String name, String value) {
            ga.setAttribute(name, value);
        }

        public void setAttribute(StringPGPair name, StringPGPair vals) {
            ga.setAttribute(name, vals);
        }

        public FormulaValue asKindOfVec() {
            return Nada.INSTANCE;
        }

        public FormulaValue copy() {
            return new Wrapper(ga);
        }

        public boolean isNull() {
            return false;
        }

        public int getType() {
            return JAVAOBJECT;
        }

        public boolean isTerm() {
            return false;
        }

        public boolean isMathLike() {
            return false;
        }

        /**
         * Always false, so a wrapped algorithm never orders before any other value.
         */
        public boolean lessthen(FormulaValue f) {
            return false;
        }

        /**
         * Without an algorithm the printed form is the empty string rather than a failed call.
         */
        public String nicePrint() {
            if (ga != null) {
                return ga.toString();
            }
            return "";
        }

    }

    /**
     * The formatter is ignored; the term prints the same way whatever formatter is passed.
     */
    @Override
    public String nicePrint(CindyFormatter ef) {
        return nicePrint();
    }

    public OpCurGraphAlg(CindyScriptCompiler csc) {
        super(csc);
    }
    
    /**
     * Looks the algorithm up on every call instead of caching it, so a later evaluation sees a
     * replaced algorithm.
     */
    @Override
    public FormulaValue evaluate() {
        return new Wrapper(csc.getDispatcher().getGraphAlgorithm());
        
    }

}
