/*
 * AWT checkbox that can also show a null value: setValue records whether the value was null, and
 * each user toggle clears that flag and passes the shared binding, which reads the current state
 * and null flag, to every listener registered through addAction.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Fonts;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.ValueListener;
import de.telnetec.toolkit.ValueComponent;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

public class AwtCheckbox extends Checkbox implements ValueComponent {
	private boolean nullState;

	private ArrayList stateListeners = new ArrayList(2);

	private PropertyValue binding = new PropertyValue() {
		public boolean getValue() {
			return getState();
		}

		public boolean isNull() {
			return nullState;
		}
	};

	public AwtCheckbox() {
		initListeners();
	}

	public AwtCheckbox(String s) {
		super(s);
		initListeners();
	}

	private void initListeners() {
		setFont(Fonts.inspectorFont);

		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				nullState = false;
				Iterator i = stateListeners.iterator();
				while(i.hasNext()) {
					final ValueListener lis = (ValueListener)i.next();
					lis.valueChanged(binding, false, null);
				}
			}
		});
	}

	public void addAction(ValueListener action) {
		stateListeners.add(action);
	}

	public void setValue(Object o) {
		// A null value shows as unchecked; any non-null value must be a Boolean or the cast fails.
		nullState = o == null;
		if (nullState)
			setState(false);
		else
			setState(((Boolean)o).booleanValue());
	}
}
