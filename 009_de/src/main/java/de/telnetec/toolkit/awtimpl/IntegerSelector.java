/*
 * A panel of choices, one for each integer from count1 to count2, all created by GuiFactory around
 * one shared NamedIntValue model. Model changes reach update, which passes them on to the value
 * listeners as a PropertyValue. setValue raises the updating flag while it writes the model, so
 * values set from code repaint the panel but do not notify listeners back.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.ValueListener;
import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.InspectableControl;
import de.telnetec.toolkit.NamedIntValue;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class IntegerSelector  extends ComponentPanel  implements InspectableControl, Observer {
	
	private NamedIntValue model;
	
	private Vector listeners = new Vector(); // of ValueListener
	
	private boolean updating; // to prevent feedback, value click -> value
	
	
	private PropertyValue valueAdapter = new PropertyValue() {
	
		public int getIntValue() {
			return model.getValue(); 
		}
		
		public boolean isUnset() {
			// Integer.MAX_VALUE is the marker for "no value", and setValue writes it for null.
			return model.getValue() == Integer.MAX_VALUE;
		}
	};
	
	
	public IntegerSelector(String prefix, int count1,int count2) {
		model = new NamedIntValue(prefix,0);
	// Bounds are inclusive: 1 and 3 give three choices, and count1 > count2 gives none.
	for(int i=count1;i<=count2;i++) {
		ComponentWrapper c = GuiFactory.createChoice(model,i);
		addComponent(c);
	}		
	model.addObserver(this);
	}


	public void addAction(ValueListener listener) {
		listeners.add(listener);
	}


	public void setValue(Object value) {
		this.updating = true;
		this.model.setValue(value == null ? Integer.MAX_VALUE : ((Integer) value).intValue());
		this.updating = false;
	}


	public void update(Observable observable, Object object) {
		if(!updating) {
			Iterator it = listeners.iterator();
			while(it.hasNext()) {
				ValueListener listener = (ValueListener) it.next();
				listener.valueChanged(this.valueAdapter, false, null);
			}
		}
		// The repaint happens even for changes made through setValue, whose listener notice was
		// skipped.
		repaint();
	}
	
	
}// integerselector
