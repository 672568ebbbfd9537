/*
 * Composite HandleListener that passes paint, level, context, update and both hit tests on to each
 * HandleListener in children, in vector order.
 */
package de.telnetec.ports;

import java.awt.Graphics;
import java.util.Vector;

public class ElementGroup extends HandleListener {
	/**
	 * Every element must be a HandleListener, because each method casts without checking.
	 */
	public Vector children=new Vector();

	public ElementGroup() {
	}

	/**
	 * @see de.telnetec.ports.HandleListener#paint(Graphics)
	 */
	public void paint(Graphics g) {
		for (int i = 0; i < children.size(); i++) {
			HandleListener o = (HandleListener) children.elementAt(i);
			o.paint(g);
		}
	}

	/**
	 * @see de.telnetec.ports.HandleListener#setLevel(int)
	 */
	public void setLevel(int level) {
		// Level and context are kept on the group too, but this call reaches only the children
		// present at the time.
		this.level = level;
		for (int i = 0; i < children.size(); i++) {
			HandleListener o = (HandleListener) children.elementAt(i);
			o.setLevel(level);
		}
	}

	/**
	 * @see de.telnetec.ports.HandleListener#setContext(Listenable)
	 */
	public void setContext(Listenable o) {
		HandleListener c;
		context = o;
		for (int i = 0; i < children.size(); i++) {
			c = (HandleListener) children.elementAt(i);
			c.setContext(o);
		}
	}

	/**
	 * @see de.telnetec.ports.HandleListener#update()
	 */
	public void update() {
		for (int i = 0; i < children.size(); i++) {
			HandleListener o = (HandleListener) children.elementAt(i);
			o.update();
		}
	}

	/**
	 * @see de.telnetec.ports.HandleListener#hitTest(int, int)
	 */
	public boolean hitTest(int x, int y) {
		boolean b = false;
		for (int i = 0; i < children.size(); i++) {
			HandleListener o = (HandleListener) children.elementAt(i);
			// Short-circuit or: once one child hits, later children are not asked. An empty group
			// reports no hit.
			b = b || o.hitTest(x, y);
		}
		return b;
	}

	/**
	 * @see de.telnetec.ports.HandleListener#hitTestStrict(int, int)
	 */
	public boolean hitTestStrict(int x, int y) {
		boolean b = false;
		for (int i = 0; i < children.size(); i++) {
			HandleListener o = (HandleListener) children.elementAt(i);
			// Same short-circuit rule as hitTest.
			b = b || o.hitTestStrict(x, y);
		}
		return b;
	}

}
