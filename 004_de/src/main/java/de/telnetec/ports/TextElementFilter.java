/*
 * Accepts an element only when its algorithm is a Text and not a TextFunction. Every other element
 * is rejected, including one whose algorithm is null.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextFunction;

public final class TextElementFilter extends ElementFilter {
    public final boolean accepts(PGElement element) {
        final boolean result;

        if ((element.algorithm instanceof Text) && !((Object) element.algorithm instanceof TextFunction)) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }
}
