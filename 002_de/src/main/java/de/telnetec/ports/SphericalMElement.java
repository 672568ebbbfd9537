/*
 * Spherical viewport counterpart of a PGMElement, with GenericMElement's behavior unchanged.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class SphericalMElement extends GenericMElement {
  
  public SphericalMElement(PGElement pe,ViewPort po) {
    super(pe, po);
  }

}
