/*
 * Holds an object reference and notifies observers when setValue changes it, or on every call if
 * doAlwaysNotify is set; setValueNoNotify replaces the value without any notification.
 */
package de.telnetec.toolkit;

import java.util.Observable;

public class ObservableObject extends Observable {
    public Object value;
    public String myID;
    public boolean doAlwaysNotify;

    public ObservableObject(String id, Object x) {
        setValue(x);
        myID=id;
    }
    public ObservableObject(String id, Object x, boolean aN) {
        this.doAlwaysNotify = aN;
        setValue(x);
        myID=id;
    }
    public ObservableObject(String id,  boolean alwaysNotify) {
        this.doAlwaysNotify = alwaysNotify;
        setValue(null);
        myID=id;
    }
    public ObservableObject(String id) {
        setValue(null);
        myID=id;
    }
    public void setValue(Object x) {
        // This is a reference comparison, not equals, so an equal but distinct object still counts
        // as a change and notifies.
        if(doAlwaysNotify || x != this.value) {
            this.value = x;
            setChanged();
            notifyObservers();
        }
    }
    public void setValueNoNotify(Object x) {
        this.value = x;
    }
    public String getKey() { return myID; }
    public Object getValue() { return value; }
}
