/*
 * Base controller that relays changes of a java.util.Observable to inspector listeners. The
 * subclass's getVal value is sent to every listener on each update. The controller observes the
 * observable only after a first listener exists.
 */
package de.telnetec.inspector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

abstract class ObservableObjectInspectorController implements
		InspectorController, Observer {
	private final Observable observable;

	public ObservableObjectInspectorController(Observable o) {
		this.observable = o;
	}

	public void addInspectorChangeListener(InspectorChangeListener icl) {
		listeners.add(icl);
		// The controller registers itself only when the list grows from zero to one, so later
		// listeners share that single registration.
		if (listeners.size() == 1) {
			observable.addObserver(this);
		}
	}

	public void update(Observable observable, Object o) {
		AttributeValue val = getVal();
		// Invalid values are dropped, so listeners never receive them.
		if (!val.isInvalidValue()) {
			for (Iterator it = listeners.iterator(); it.hasNext();) {
				InspectorChangeListener ic = (InspectorChangeListener) it
						.next();
				ic.valueChanged(val, false, null);
			}
		}
	}

	abstract AttributeValue getVal();

	private ArrayList listeners = new ArrayList();
}
