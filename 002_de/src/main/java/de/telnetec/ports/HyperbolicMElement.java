/*
 * Passes element and viewport straight to GenericMElement and adds nothing.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class HyperbolicMElement extends GenericMElement {

public HyperbolicMElement(PGElement pe, ViewPort po) {
  super(pe, po);
  }

}
