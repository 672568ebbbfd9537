/*
 * Wraps the compiler's dispatcher in a script value, so scripts can pass it around and query it
 * like an attribute tree. The inner wrapper forwards its listener, attribute, child and property
 * calls to the dispatcher. It answers the value side itself: a fixed type code, and the
 * dispatcher's label as its text.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.AttributeKey;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Value;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class DispatcherOperator extends Formula {
	public DispatcherOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		// Makes a new wrapper on each call around the same dispatcher object.
		return new DispatcherWrapper(compiler.getDispatcher());
	}

	private class DispatcherWrapper extends AbstractValue implements
			AttributeNode, Value {

		public DispatcherWrapper(Dispatcher d) {
      this.dispatcher = d;
		}

		/**
		 * The copy shares the dispatcher, so listeners or properties set through one wrapper act
		 * on the other's dispatcher as well.
		 */
		public Value copy() {
			return new DispatcherWrapper(dispatcher);
		}

		public void addItem(ElementChangeListener l) {
			this.dispatcher.addItem(l);
		}

		public Object evaluate(Attribute parentNode, 
        AttributeKey key) throws AttributeException {
			return dispatcher.evaluate(parentNode, key);
		}

		public Vector getChildren() {
			return dispatcher.getChildren();
		}

    /**
     * GetAttributeOperator.findAttribute walks this array, so an attribute search on the wrapper
     * descends into the dispatcher's children.
     */
    public AttributeNode[] getChildArray() {
      return dispatcher.getChildArray();
    }

        public void removeItem(ElementChangeListener l) {
			this.dispatcher.removeItem(l);
		}

		public void visit(Attribute nodeAttribute, PropertyValue iterator)
				throws AttributeException2, AttributeException {
			dispatcher.visit(nodeAttribute, iterator);
		}

		public void setProperty(String k, String v) {
			dispatcher.setProperty(k, v);
		}

		public void setAttribute(StringPGPair a, StringPGPair o) {
			dispatcher.setAttribute(a, o);
		}

		/**
		 * Fixed type code that script code comparing getType() sees for this wrapper.
		 */
		public int getType() {
			return 15;
		}

		public String getText() {
			return dispatcher.getLabel();
		}

    /**
     * Set once in the constructor; every forwarding method goes through it.
     */
    private Dispatcher dispatcher;
	}

}
