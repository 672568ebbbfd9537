/*
 * Mouse mode that adds a signed step to an integer user attribute of the clicked element;
 * subclasses name the attribute, and the step comes from the action's string argument. A click
 * counts only when exactly one element is hot. If that element lacks the attribute, its "dep"
 * attribute names the element to step instead. The new value is written back as text and a repaint
 * is requested.
 */
package de.telnetec.api.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public abstract class AttributeStepAction extends Mode {

	protected int stepSize = 1;

	public void mouseClicked(MouseEvent mouseEvent, Vec coordinates, ViewPort view) {
		view.findHot(dispatcher.hotlist, mouseEvent.getX(),
				mouseEvent.getY());

		if (dispatcher.hotlist.size() == 1) {
			PGElement sel = dispatcher.hotlist.elementAt(0);
			if (hasAttribute(sel, attributeName())) {
				stepAttribute(sel, view);
			} else {
				// an element without the attribute may name the element that carries it
				String dep = dispatcher.hotlist.elementAt(0)
						.getUserAttribute("dep");
				if (dep != null) {
					stepAttribute(dispatcher.construction.findElementByName(dep), view);
				}
			}
		}

		// The graph algorithm is finished after every click, also when nothing was stepped.
		if (dispatcher.getGraphAlgorithm() != null)
			dispatcher.getGraphAlgorithm().finish();
	}

	private boolean hasAttribute(PGElement sel, String attr) {
		return sel.getUserAttribute(attr) != null;
	}

	private void stepAttribute(PGElement sel, ViewPort view) {
		Integer value;
		String attrib = sel.getUserAttribute(attributeName());
		// A missing attribute starts from the graph default plus stepSize, e.g. default "5" with
		// stepSize 1 gives "6".
		if (attrib == null) {
			String def = dispatcher.getGraphAlgorithm().getDefaultValueForAttribute(
					attributeName());
			value = new Integer(Integer.parseInt(def) + stepSize);
		} else {
			value = new Integer(Integer.parseInt(attrib) + stepSize);
		}
		sel.setUserAttribute(attributeName(), value.toString());
		Dispatcher.jobs.requestRepaint(view);
	}

	protected abstract String attributeName();

	public Class getArgumentType() {
		// Loaded once and cached in the static field; a missing class surfaces as
		// NoClassDefFoundError from loadClass.
		if (stringClass == null) {
			stringClass = loadClass("java.lang.String");
		}
		return stringClass;
	}

	public void setArgument(Object obj) {
		// For example "-1" makes each click lower the value by one; parseInt throws
		// NumberFormatException on non-numeric text.
		stepSize = Integer.parseInt((String) obj);
	}

	/**
	 * The step is part of the name, e.g. "de.telnetec.api.actions.IncreaseWeight(-1)".
	 */
	public String getKey() {
		return getClass().getName() + "(" + stepSize + ")";
	}

	public String getInstanceString() {
		return getClass().getName() + "(" + stepSize + ")";
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	static Class stringClass;
}
