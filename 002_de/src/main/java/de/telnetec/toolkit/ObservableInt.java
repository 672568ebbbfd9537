package de.telnetec.toolkit;

import java.util.Observable;

/**
 * this class is used to manage an int value that
 * triggers observer updates when it is changed
 */

public class ObservableInt  extends Observable {
    public int value;
    public boolean alwaysNotify = false;
    public String myID;

    public ObservableInt(String id, int startValue) {
	setValue(startValue);
	myID=id;
    }

    public ObservableInt(String id, int startValue, boolean alwaysNotify) {
	// Set before setValue so the starting value follows the chosen notify rule.
	this.alwaysNotify=alwaysNotify;
	setValue(startValue);
	myID=id;
    }

    /**
     * Observers run while this monitor is held, so an observer should not wait for another thread
     * that needs this object.
     */
    public synchronized void setValue(int x) {
	if(alwaysNotify || x != this.value) {
	    this.value = x;
	    setChanged();
	    notifyObservers();
	}
    }

    public int getValue() {
	return value;
    }

    public String getKey() { return myID; }
}
