/*
 * Mutable int holder used as an Assignable, an undo Restorer and an Observer of an ObservableInt.
 * All state is the public field i, which AssignableAdapterI also uses as its cache. assign,
 * resembles, save and restore cast their argument to Int.
 */
package de.telnetec.math;

import de.telnetec.toolkit.ObservableInt;
import de.telnetec.toolkit.undo.Restorer;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class Int implements Serializable,Assignable,Restorer,Observer {
  public int i;
  
  /**
   * This matches equals(Object), which also compares only i, so equal Ints share a hash code; new
   * Int(7) hashes to 7.
   */
  public int hashCode(){
    return i;
  }
  
  public boolean isWellDefined() {
    return true;
  }
   
  public Assignable getAssignable() {
    return this;
  }
  
  public int getInt() {
    return i;
  }

  public void setInt(int i) {
    this.i = i;
  }
    
  public Int() {
    i = 0;
  }
  
  public Int(int in) {
    i = in;
  }
  
  public void assign(Assignable x) {
    i = ((Int) x).i;
  }
  
  public void assign(int x) {
    i = x;
  }
  
  public boolean equals(Assignable x) {
    // Compares through getValue, so comparing AssignableAdapterI instances calls their getters
    // first.
    if(x instanceof Int)
      return getValue() == ((Int) x).getValue();
    return false;
  }
  
  /**
   * Chosen when the argument's static type is not an Assignable, as in collections; it compares
   * fields directly without calling getValue.
   */
  public boolean equals(Object x) {
    return (x instanceof Int) ? i == ((Int) x).i : false;
  }
  
  public Object clone() {
    return new Int(i); 
  }
  
  public boolean resembles(Object x) {
    return i == ((Int) x).i;
  }

  public void restore(Object x) {
    ((Int) x).i = i;
  }
  
  public void save(Object x) {
    i = ((Int) x).i;
  }
  
  public void update(Observable o, Object v) {
    // Only ObservableInt notifications change i; the argument v is ignored.
    if(o instanceof ObservableInt)
      assign(((ObservableInt)o).value);
  }

  public int getValue() {
    return i;
  }
  
  public void setValue(int in) {
    i = in;
  }

  public Restorer newInstance() {
    return new Int();    
  }

  public Assignable getCopy() {
    Assignable ret = new Int();
    ret.assign(this);
    return ret;
  }

  public void recallCalled() {
  }  

  /**
   * Prints the decimal value, so 42 becomes "42".
   */
  public String toString(){
	  return i+"";
  }
  
}
