/*
 * Evaluating this term gives a script value that wraps the compiler's current dispatcher itself,
 * so scripts can inspect and change it. The wrapper passes attribute reads and writes, child
 * lookup and change-listener registration straight to the dispatcher. It reports the Java object
 * type and prints as the file name the dispatcher gives for its window title. Any other value
 * behaviour comes from the adapter base class.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class OpCurKernel extends Term {
    @SuppressWarnings("CloneDoesntCallSuperClone")
    
    private class Wrapper extends FormulaValueAdapter implements Inspectable, FormulaValue {
        /**
         * copy() passes this same dispatcher on, so all copies act on one object rather than on
         * separate state.
         */
        private Dispatcher dispatcher;
        
        public Wrapper(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }
        
        public FormulaValue copy() {
            return new Wrapper(dispatcher);
        }
        
        public void addAttributeChangeListener(AttributeChangeListener acl) {
            dispatcher.addAttributeChangeListener(acl);
        }
        
        public Object getAttribute(Attribute attribute, CindyFormatter formatter) throws UnsupportedAttributeException {
            return dispatcher.getAttribute(attribute, formatter);
        }
        
        public Vector<Attribute> getInspectableAttributes() {
            return dispatcher.getInspectableAttributes();
        }
        
        public Inspectable[] getInspectableChildren() {
            return dispatcher.getInspectableChildren();
        }
        
        public void removeAttributeChangeListener(AttributeChangeListener acl) {
            dispatcher.removeAttributeChangeListener(acl);
        }
        
        public void setAttribute(Attribute attribute, AttributeValue av) throws IllegalValueException, UnsupportedAttributeException {
            dispatcher.setAttribute(attribute, av);
        }
        
        public void setAttribute(String name, String value) {
            dispatcher.setAttribute(name, value);
        }
        
        public void setAttribute(StringPGPair name, StringPGPair vals) {
            dispatcher.setAttribute(name, vals);
        }
        
        public int getType() {
            return JAVAOBJECT;
        }
        
        /**
         * The printed form is the window-title file name, not a description of the dispatcher's
         * contents.
         */
        public String nicePrint() {
            return dispatcher.getFilenameForWindowTitle();
        }
        
    }
    
    public OpCurKernel(CindyScriptCompiler csc) {
        super(csc);
    }
    
    /**
     * The dispatcher is fetched anew on each evaluation, so the value follows whichever dispatcher
     * the compiler holds at that time.
     */
    @Override
    public FormulaValue evaluate() {
        return new Wrapper(csc.getDispatcher());
    }
    
}
