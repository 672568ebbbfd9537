/*
 * Adds nothing to EuclideanTransformation; its constructor passes both arguments up.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class EuclideanTG extends EuclideanTransformation {
    public EuclideanTG(PGElement pe, ViewPort po) {
        super(pe, po);
    }
}
