/*
 * Euclidean view element for animations, using EuclideanTransformation unchanged.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class EuclideanLogic extends EuclideanTransformation {
	public EuclideanLogic (PGElement pe, ViewPort po) {
		super(pe, po);
	}
}
