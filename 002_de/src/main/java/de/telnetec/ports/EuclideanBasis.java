/*
 * Adds no behaviour of its own and passes the element and viewport straight to
 * EuclideanTransformation.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class EuclideanBasis extends EuclideanTransformation {
  public EuclideanBasis(PGElement pe,ViewPort po) {
    super(pe,po);
  }
}
