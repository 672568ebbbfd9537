/*
 * Binds a value object to a bean's getter and setter; implementing classes log reflection failures
 * to the shared logger at debug.
 */
package de.telnetec.math;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public interface GetSetAdapter extends Assignable {
  static final Logger cat =
    Logger.getLogger("cinderella.inspector.getset");
  public void setObject(Object c);
  public void setSetter(Method m);
  public void setGetter(Method m);
}
