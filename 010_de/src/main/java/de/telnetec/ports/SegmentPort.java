/*
 * Shows a segment as a plain InfoRowPort text row without an icon.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class SegmentPort extends InfoRowPort {

   public SegmentPort(PGElement wrapped, ActionContext context) {
      super(wrapped, context);
   }

}
