/*
 * Mutable double holder that serves as an Assignable, an undo Restorer and an Observer of an
 * ObservableDouble, all reading and writing the public field d. assign, resembles, save and
 * restore cast their argument to Doub. Comparisons use ==, so a NaN value equals nothing, not even
 * itself, while 0.0 equals -0.0.
 */
package de.telnetec.math;

import de.telnetec.toolkit.ObservableDouble;
import de.telnetec.toolkit.undo.Restorer;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class Doub implements Serializable,Assignable,Restorer,Observer {
  public double d;
  public boolean isWellDefined() {
    return true;
  }
  
  public double getDoub() {
    return d;
  }

  public void setDoub(double d) {
    this.d = d;
  }

  public Assignable getAssignable() {
    return this;
  }
    
  public Doub() {
    d = 0.0;
  }
  
  public Doub(double in) {
    d = in;
  }
  
  public void assign(Assignable x) {
    d = ((Doub) x).d;
  }
  
  public void assign(double d) {
    this.d = d;
  }
  
  public boolean equals(Assignable x) {
    if(x instanceof Doub)
      return d == ((Doub) x).d;
    return false;
  }
  
  public boolean equals(Doub x) {
    return d == x.d;
  }
  
  public Object clone() {
    return new Doub(d); 
  }
  
  public boolean resembles(Object x) {
    return d == ((Doub) x).d;
  }

  /**
   * Copies this value into x; save does the reverse.
   */
  public void restore(Object x) {
    ((Doub) x).d = d;
  }
  
  public void save(Object x) {
    d = ((Doub) x).d;
  }
  
  /**
   * Only an ObservableDouble notification changes d, which then takes that observable's value
   * field; the argument v and other observables are ignored.
   */
  public void update(Observable o, Object v) {
    if(o instanceof ObservableDouble)
      assign(((ObservableDouble)o).value);
  }

  public Restorer newInstance() {
    return new Doub();    
  }
  
  public Assignable getCopy() {
    Assignable ret = new Doub();
    ret.assign(this);
    return ret;
  }    
  
  public void recallCalled() {
  }
}
