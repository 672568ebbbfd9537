/*
 * Text element for a geometric element with size and position fields.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class TextTG extends TextElement {

  int size;
  int px;
  int py;

  public TextTG(PGElement pe, ViewPort po) {
    super(pe, po);
  }
}
