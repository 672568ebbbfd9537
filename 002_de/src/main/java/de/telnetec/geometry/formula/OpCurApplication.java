/*
 * Script operator that returns the running application, as given by Application.getApplication,
 * wrapped as a script value. The inner Wrapper forwards every Inspectable method to that
 * application, so scripts can read and set its attributes and register change listeners through
 * the usual inspector calls. The Wrapper reports JAVAOBJECT as its type and prints as a fixed
 * name.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.FormulaValue;

import java.util.Vector;

public class OpCurApplication extends Term {
    public OpCurApplication(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        // A new wrapper is made on each evaluation, around whatever getApplication returns at that
        // moment.
        return new Wrapper(de.telnetec.Application.getApplication());
    }

    /**
     * Adapter that makes the application usable both as a formula value and as an Inspectable; the
     * field named dispatcher holds the application.
     */
    private class Wrapper extends FormulaValueAdapter implements Inspectable, FormulaValue {
        private de.telnetec.Application dispatcher;

        public Wrapper(de.telnetec.Application dispatcher) {
            this.dispatcher = dispatcher;
        }

        /**
         * The copy wraps the same application object rather than duplicating it.
         */
        public FormulaValue copy() {
            return new Wrapper(dispatcher);
        }

        public void addAttributeChangeListener(AttributeChangeListener listener) {
            dispatcher.addAttributeChangeListener(listener);
        }

        public Object getAttribute(Attribute attribute, CindyFormatter context)
                throws UnsupportedAttributeException {
            return dispatcher.getAttribute(attribute, context);
        }

        public Vector<Attribute> getInspectableAttributes() {
            return dispatcher.getInspectableAttributes();
        }

        public Inspectable[] getInspectableChildren() {
            return dispatcher.getInspectableChildren();
        }

        public void removeAttributeChangeListener(AttributeChangeListener listener) {
            dispatcher.removeAttributeChangeListener(listener);
        }

        public void setAttribute(Attribute attribute, AttributeValue value) throws IllegalValueException,
                UnsupportedAttributeException {
            dispatcher.setAttribute(attribute, value);
        }

        public void setAttribute(String attribute, String value) {
            dispatcher.setAttribute(attribute, value);
        }

        /**
         * @see de.telnetec.inspector.Inspectable#setAttribute(de.telnetec.geometry.StringPGPair, de.telnetec.geometry.StringPGPair)
         */
        public void setAttribute(StringPGPair expr, StringPGPair val) {
            dispatcher.setAttribute(expr, val);
        }

        public int getType() {
            return JAVAOBJECT;
        }

        public String nicePrint() {
            return "CinderellaApplication";
        }
    };

}
