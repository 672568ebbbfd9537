/*
 * Shows an image element as a plain InfoRowPort text row.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class ImagePort extends InfoRowPort {

   public ImagePort(PGElement wrapped, ActionContext context) {
      super(wrapped, context);
   }

}
