/*
 * Groups several Assignables so that one assign is passed on to every element in order, and
 * reports whether the elements hold equal values. The backing Vector may come from the caller, be
 * replaced by setObjects, or be filled by addElement. getCopy builds a new vector holding a copy
 * of each element.
 */
package de.telnetec.math;

import java.util.Vector;

public class AssignableVector implements Assignable {
  Vector objects = new Vector();

  public boolean equals(Assignable x) {
    // Returns false for every argument, including this vector itself.
    return false;
  }
  
  public Assignable getAssignable() {
    // Vector.firstElement throws NoSuchElementException when the group is empty.
    return (Assignable) objects.firstElement();
  }
  
  public int size() {
    return objects.size();
  }
  
  public AssignableVector(Vector objects) {
    this.objects = objects;
  }
  
  public AssignableVector() {    
  }
  
  public void setObjects(Vector objects) {
    this.objects = objects;
  }
  
  public void addElement(Assignable x) {
    objects.addElement(x);
  }
  
  public void assign(Assignable x) {
    for (int i = 0; i < objects.size(); i++) {
      Assignable assignable = (Assignable) objects.elementAt(i);
      assignable.assign(x);
    }
  }
  
  public boolean isWellDefined() {
    // An empty group counts as well defined. Otherwise each element is compared to the first
    // through equals(Assignable), so with two or more elements any nested AssignableVector makes
    // the result false.
    if (objects.size()==0) return true;
    Assignable first = (Assignable) objects.elementAt(0);
    for (int i=1; i<objects.size(); i++) {
      Assignable assignable = (Assignable) objects.elementAt(i);
      if (!assignable.equals(first)) {
        return false;
      }
    }
    return true;
  }
  
  public void recallCalled() {
    
  }
  
  public Assignable getCopy() {
    AssignableVector ret = new AssignableVector();
    for (int i = 0; i < objects.size(); i++) {
      ret.addElement(((Assignable) objects.elementAt(i)).getCopy());
    }
    return ret;
  }

}
