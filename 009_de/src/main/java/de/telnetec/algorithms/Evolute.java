/*
 * Defines a Locus from a single polygon that another Locus produced. It copies that locus's
 * tracedPoint, pivot, baseLine, movingPoint and kind, so it is built on the same construction
 * parameters.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PolygonElement;

public class Evolute extends Locus {
        private PolygonElement source;

        public void setElements(PGElement i[]) {
            input = i.clone();
            source = (PolygonElement) input[0];

            // The polygon's algorithm must be a Locus; otherwise the cast throws, and nothing here
            // catches it.
            tracedPoint = ((Locus) source.algorithm).tracedPoint;
            pivot = ((Locus) source.algorithm).pivot;
            baseLine = ((Locus) source.algorithm).baseLine;
            movingPoint = ((Locus) source.algorithm).movingPoint;
            kind = ((Locus) source.algorithm).kind;
        }

        /**
         * Constructor method.
         * from ElementList.
         */
        public void defineFrom(ElementList tgb) {
            PGElement e[] = new PGElement[1];

            e[0] = tgb.getPolygon(0);

            setElements(e);
        }

        /**
         * Constructor method.
         * from ElementList
         */
        public boolean isApplicable(ElementList tgb) {
            // Only the polygon count is checked; other elements in the list do not affect
            // applicability.
            return tgb.countPolygons() == 1;
        }
    }
