/*
 * Each reflective call is wrapped so that any Throwable is logged at debug and swallowed, leaving
 * the field i as the result; setObject, setGetter and setSetter must run first for calls to reach
 * the bean.
 */
package de.telnetec.math;

import java.lang.reflect.Method;

/*
 * An Int whose assign() and getValue() call a setter and getter
 *  on another object.
 */
public class AssignableAdapterI extends Int implements GetSetAdapter {
  public Object object;
  public Method getter, setter;
  public Object getArglist[] = new Object[0];
  public Object setArglist[] = new Object[1];

  public void setObject(Object c) {
    this.object = c;
  }

  public void setSetter(Method m) {
    this.setter = m;
  }

  public void setGetter(Method m) {
    this.getter = m;
  }

  public void assign(Assignable ass) {
    i = ((Int) ass).i;
    try {
      setArglist[0] = new Integer(i);
      setter.invoke(object, setArglist);
    } catch (Throwable e) {
      cat.debug(e);
    }
  }

  public int getValue() {
    try {
      // If the getter fails or returns null, the cast or unboxing throws and is logged, and the
      // previous i is returned.
      Integer value = (Integer) getter.invoke(object, getArglist);
      i = value.intValue();
    } catch (Throwable e) {
      cat.debug(e);
    }
    return i;
  }

  public Assignable getCopy() {
    // The fresh adapter has no object or methods set, so the setter call inside assign fails and
    // is logged; the copy holds only the value.
    Assignable ret = new AssignableAdapterI();
    ret.assign(this);
    return ret;
  }
}
