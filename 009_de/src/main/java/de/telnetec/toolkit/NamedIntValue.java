package de.telnetec.toolkit;

import java.util.Observable;

/**
 * A named integer that triggers a update if it's value changes.
 * 
 *  
 */
public class NamedIntValue extends Observable {
	public int value;

	public boolean changed = false;

	public String name;

	/**
	 * No observer can be registered yet, so this setValue notifies nobody. With an initial value
	 * of 0 it does not even mark a change.
	 */
	public NamedIntValue(String name, int value) {
		setValue(value);
		this.name = name;
	}

	/**
	 * Useful for making sure init changes will pass through to the update
	 * listener. Note: remains "changed" even if the value stays the same on later
	 * changes.
	 */
	public NamedIntValue(String name, int value, boolean changed) {
		// Set before setValue so that, when true, every later setValue notifies, even for an
		// unchanged value.
		this.changed = changed;
		setValue(value);
		this.name = name;
	}

	public synchronized void setValue(int val) {
		if (changed || val != value) {
			this.value = val;
			setChanged();
			notifyObservers();
		}
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
}
