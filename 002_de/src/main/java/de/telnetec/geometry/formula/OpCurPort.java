/*
 * Evaluating this term gives a script value wrapping a view port, so scripts can inspect and set
 * the port's attributes. The wrapper passes its inspector calls to the port and reports the Java
 * object type. It is never null, never a term and never math-like, and it never compares less than
 * another value. It yields null as a list and Nada as a vector, and it prints as the port's window
 * title. evaluate prefers the port bound to the compiler. Without one it falls back to the
 * frontmost application window's port, or to Nada in applet mode.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.controls.Preferences;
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
import de.telnetec.ports.ViewPort;

import java.util.Vector;

public class OpCurPort extends Term {
    @SuppressWarnings("CloneDoesntCallSuperClone")
    
    private class Wrapper extends FormulaValueAdapter implements Inspectable, FormulaValue {
        /**
         * copy() shares this reference, so every copy addresses the same port.
         */
        private ViewPort port;
        
        public Wrapper(ViewPort port) {
            this.port = port;
        }
        
        public void addAttributeChangeListener(AttributeChangeListener acl) {
            port.addAttributeChangeListener(acl);
        }
        
        public Object getAttribute(Attribute attribute, CindyFormatter formatter) throws UnsupportedAttributeException {
            return port.getAttribute(attribute, formatter);
        }
        
        public Vector<Attribute> getInspectableAttributes() {
            return port.getInspectableAttributes();
        }
        
        public Inspectable[] getInspectableChildren() {
            return port.getInspectableChildren();
        }
        
        public void removeAttributeChangeListener(AttributeChangeListener acl) {
            port.removeAttributeChangeListener(acl);
        }
        
        public void setAttribute(Attribute attribute, AttributeValue av) throws IllegalValueException, UnsupportedAttributeException {
            port.setAttribute(attribute, av);
        }
        
        public void setAttribute(String name, String value) {
            port.setAttribute(name, value);
        }
        
        public void setAttribute(StringPGPair name, StringPGPair vals) {
            port.setAttribute(name, vals);
        }
        
        /**
         * A null result marks the port as not a list; OpCycle, for one, checks for null from
         * asEnum and reports a type mismatch.
         */
        public CEnum asEnum() {
            return null;
        }
        
        public FormulaValue asKindOfVec() {
            return Nada.INSTANCE;
        }
        
        public FormulaValue copy() {
            return new Wrapper(port);
        }
        
        @Override
        public boolean isNull() {
            return false;
        }
        
        @Override
        public int getType() {
            return JAVAOBJECT;
        }
        
        @Override
        public boolean isTerm() {
            return false;
        }
        
        @Override
        public boolean isMathLike() {
            return false;
        }
        
        @Override
        public boolean lessthen(FormulaValue val) {
            return false;
        }
        
        @Override
        public String nicePrint() {
            // The port builds its own title text here; null is what this wrapper passes in.
            return port.windowTitle(null);
        }
        
    }
    
    public OpCurPort(CindyScriptCompiler csc) {
        super(csc);
    }
    
    @Override
    public FormulaValue evaluate() {
        // The compiler's own port takes precedence; the fallbacks below apply only when it is
        // null.
        ViewPort port = csc.getPort();
        
        if (port == null) {
            // In applet mode a missing port gives Nada; otherwise the frontmost window's port is
            // wrapped instead.
            if (Preferences.isApplet()) {
                return Nada.INSTANCE;
            } else {
                return new Wrapper(Application.getApplication().getFrontmostWindow().getPort());
            }
        }
        
        return new Wrapper(port);
    }
    
}
