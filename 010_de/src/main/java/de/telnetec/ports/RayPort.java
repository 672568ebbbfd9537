package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * A port that prints information about the element to the text port.
 */
public class RayPort extends InfoRowPort {

   /**
    * Adds nothing to InfoRowPort; plain and directed rays both use it.
    */
   public RayPort(PGElement wrapped, ActionContext context) {
      super(wrapped, context);
   }

}
