/*
 * Returns a script value that wraps a view port: the compiler's own port, or the application's
 * active view when the compiler has none. The wrapper is an attribute node that passes each of its
 * attribute methods to the wrapped view, so attribute lookups can handle a view like any other
 * node. As a value it is never empty, never defined and accepts nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.AttributeWriteException;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.ports.ViewPort;

import java.util.Vector;

public class PortWrapperFormula extends OperatorBase {
	public PortWrapperFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	public de.telnetec.math.Value execute() {
		ViewPort vp = compiler.getViewPort();
		if (vp==null) {
			vp=de.telnetec.Application.getInstance().getViewManager().getActiveView();
			return new PortWrapper(vp);
		} else
			return new PortWrapper(vp);
	}
	private class PortWrapper extends AbstractValue implements AttributeNode, de.telnetec.math.Value {
		/**
		 * There is no list form; callers get null instead of a list.
		 */
		public ComplexMatrix asList() {
			return null;
		}

		public de.telnetec.math.Value getPrimary() {
			return de.telnetec.math.EmptyNode.INSTANCE;
		}

		/**
		 * The copy is a new wrapper over the same view object, so copies share that view.
		 */
		public de.telnetec.math.Value copy() {
			return new PortWrapper(view);
		}

		public boolean isEmpty() {
			return false;
		}
		public int getType() {
			return 15;
		}

		public boolean isLocked() {
			return false;
		}

		public boolean isDefined() {
			return false;
		}

		public boolean accepts(de.telnetec.math.Value candidate) {
			return false;
		}

		/**
		 * The text is the view's title, built with a null argument.
		 */
		public String getText() {
			return view.buildTitle(null);
		}

		private ViewPort view;
		public PortWrapper(ViewPort vp) {
			view=vp;
		}
		/**
		 * Listener registration and the node methods below pass straight through, so changes made
		 * through the wrapper act on the live view.
		 */
		public void addItem(ElementChangeListener elementChangeListener) {
			view.addItem(elementChangeListener);
		}
		public Object evaluate(Attribute atn, de.telnetec.geometry.Attribute att) throws AttributeException {
			return view.evaluate(atn, att);
		}
		public Vector getChildren() {
			return view.getChildren();
		}
		public AttributeNode[] getChildArray() {
			return view.getChildArray();
		}
		public void removeItem(ElementChangeListener elementChangeListener) {
			view.removeItem(elementChangeListener);
		}
		public void visit(Attribute att, PropertyValue visitor) throws AttributeWriteException, AttributeException {
			view.visit(att, visitor);
		}
		public void setProperty(String name, String val) {
			view.setProperty(name, val);
		}
		public void setAttribute(StringPGPair key, StringPGPair val) {
			view.setAttribute(key, val);
		}

	}
}
