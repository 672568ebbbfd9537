/*
 * Extends MultiAddable with one method that names a class; Through returns Join.class from it.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

@Load
public interface SemiMultiAddable extends MultiAddable  {

  public Class getMultiAddClass();
}
