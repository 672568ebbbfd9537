/*
 * Text element for a geometric element that adds nothing to its base.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class TextText extends TextElement {

  public TextText(PGElement pe, ViewPort po) {
    super(pe, po);
  }
}
