/*
 * Holds one double and notifies observers when the synchronized setValue changes it, or on every
 * call if alwaysNotify is set; getKey returns the id given at construction.
 */
package de.telnetec.toolkit;

import java.util.Observable;

public class ObservableDoub extends Observable {
    public double value;
    public boolean alwaysNotify = false;
    public String myID;

    public ObservableDoub(String id, double x) {
	setValue(x);
	myID=id;
    }
    public ObservableDoub(String id, double x, boolean aN) {
	this.alwaysNotify=aN;
	setValue(x);
	myID=id;
    }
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
