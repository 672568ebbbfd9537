package de.telnetec.controls;

import de.telnetec.Cindy;

/**
 * An object that needs to know {@link Cindy}s kernel.
 * 
 * 
 */
public interface KernelObject {
  
  /**
   * Gives the implementer the kernel it should work with.
   */
  void setKernel(Cindy kernel);

}
