package de.telnetec.toolkit;

import java.util.Observable;

/**
 * this class is used to manage a double value that
 * triggers observer updates when it is changed
 */

public class ObservableDouble  extends Observable {
    public double value;
    public boolean alwaysNotify = false;
    public String myID;

    public ObservableDouble(String id, double x) {
	setValue(x);
	myID=id;
    }
    public ObservableDouble(String id, double x, boolean aN) {
	this.alwaysNotify=aN;
	// alwaysNotify is set first so the rule already applies to the starting value.
	setValue(x);
	myID=id;
    }
    /**
     * The monitor stays held while observers run, so every observer callback runs inside this
     * lock.
     */
    public synchronized void setValue(double x) {
	if(alwaysNotify || x != this.value) {
	    this.value = x;
	    setChanged();
	    notifyObservers();
	}
    }
    public double getValue() { return value; }
    public String getKey() { return myID; }
}
