/*
 * Wraps a boolean bean property as a Bool: assign writes through a reflective setter and getValue
 * reads through a reflective getter, caching the value in the inherited field b. setObject,
 * setGetter and setSetter must be called first; until then each call fails, and the failure is
 * logged at debug and swallowed.
 */
package de.telnetec.math;

import java.lang.reflect.Method;

public class AssignableAdapterB extends Bool implements GetSetAdapter {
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
    // This reads the source's field, not its getValue, so an adapter source hands over its cached
    // value without calling its getter.
    b = ((Bool) ass).b;
    try {
      setArglist[0] = new Boolean(b);
      setter.invoke(object, setArglist);
    } catch (Throwable e) {
      cat.debug(e);
    }
  }

  public boolean getValue() {
    try {
      Boolean value = (Boolean) getter.invoke(object, getArglist);
      b = value.booleanValue();
    } catch (Throwable e) {
      cat.debug(e);
    }
    return b;
  }

  public Assignable getCopy() {
    Assignable ret = new AssignableAdapterB();
    ret.assign(this);
    return ret;
  }
}
