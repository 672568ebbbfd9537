/*
 * Shows a marker element as a plain InfoRowPort text row with no icon of its own.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class MarkerPort extends InfoRowPort {

   int coordA;
   int coordB;
   int coordC;

   public MarkerPort(PGElement wrapped, ActionContext context) {
      super(wrapped, context);
   }


}
