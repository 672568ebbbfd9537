/*
 * Connects an ObservableInt to the inspector: reads go through a live attribute value, and numbers
 * written by setValue go straight into the observable.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.ObservableInt;

class ObservableIntInspectorController extends
		ObservableObjectInspectorController {
	public ObservableIntInspectorController(ObservableInt observable) {
		super(observable);
		target = observable;
	}
	private AttributeValue val = new AttributeValue() {
		public int getAsInt() throws IllegalValueException {
			return target.getValue();
		}
	};

	public void setValue(Object object) {
		if (object == null) {
			// Null has no int form, so it is stored as the INVALID sentinel.
			this.target.setValue(INVALID);
		} else {
			// intValue truncates, so a Double of 2.7 is stored as 2.
			this.target.setValue(((Number) object).intValue());
		}
	}

	public static final int INVALID = Integer.MIN_VALUE;
	private ObservableInt target;

	AttributeValue getVal() {
		return val;
	}
}
