/*
 * Element filter that accepts exactly the PGPolygon instances, letting a view's collection count
 * only polygons at a pixel.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.ports.ElementFilter;

class PolygonElementFilter extends ElementFilter {
        final JythonCindyLink link;

        PolygonElementFilter(final JythonCindyLink link) {
            this.link = link;
        }

        @Override
        public boolean accept(PGElement e) {
            return (e instanceof PGPolygon);
        }
    }
