/*
 * Holds one boolean and notifies registered observers through java.util.Observable when setValue
 * changes it, or on every call if alwaysNotify was passed to the constructor.
 */
package de.telnetec.toolkit;

import java.util.Observable;

public class ObservableBool extends Observable {
    public boolean value;
    private boolean alwaysNotify = false;
    private String myID;

    public ObservableBool(String id, boolean x) {
	setValue(x);
	myID=id;
    }
    public ObservableBool(String id, boolean x, boolean alwaysNotify) {
	this.alwaysNotify=alwaysNotify;
	setValue(x);
	myID=id;
    }
    public void setValue(boolean x) {
	// Without alwaysNotify, setting the current value again does nothing, so observers see only
	// real changes.
	if(alwaysNotify || x != this.value) {
	    this.value = x;
	    setChanged();
	    notifyObservers();
	}
    }
    public boolean getValue() { return value; }
    public String getKey() { return myID; }
}
