/*
 * Shows an element as a plain InfoRowPort text row with no icon of its own.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class TgPort extends InfoRowPort {

   int coordA;
   int coordB;
   int coordC;

   public TgPort(PGElement wrapped, ActionContext context) {
      super(wrapped, context);
   }


}
