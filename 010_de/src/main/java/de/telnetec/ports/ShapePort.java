package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * A port that prints information about the element to the text port.
 */

public class ShapePort extends InfoRowPort {

   /**
    * Adds nothing to InfoRowPort; the row shows only its text columns.
    */
   public ShapePort(PGElement wrapped, ActionContext context) {
      super(wrapped, context);
   }

}
