/*
 * Adapts an Observable to AttributeControl: the first ValueListener added makes this binding
 * observe the Observable, and each later update sends the subclass's accessor value to every
 * listener as not internal and with no script. Updates whose accessor reports isNull are dropped.
 */
package de.telnetec.inspector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * A binding for values represented by an Observable.
 *
 */
abstract class AbstractObservableBinding  implements AttributeControl, Observer {

	private ArrayList<ValueListener> listeners = new ArrayList<>();
	private final Observable observable;
	
	public AbstractObservableBinding(Observable v) {
		super();
		this.observable = v;
	}
	
	@Override
	public void addListener(ValueListener v) {
		listeners.add(v);
		if (listeners.size() == 1)
			observable.addObserver(this);
	}
	
	@Override
	public void update(Observable o, Object arg) {		
		AttributeValue val = getAccessor();
		if (val.isNull())
			return;
		Iterator<ValueListener> iter = listeners.iterator();
		while (iter.hasNext())
			iter.next().valueChanged(val, false, null);			
	}
	
	abstract AttributeValue getAccessor();
}
