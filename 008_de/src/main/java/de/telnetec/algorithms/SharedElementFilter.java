/*
 * Accepts an element exactly when its hidden flag is false, and every caller of getInstance shares
 * the one instance created when the class loads.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ElementFilter;

/**
 * Shared instance of a filter that rejects invisible elements.
*/
class SharedElementFilter extends ElementFilter {

    static ElementFilter instance=new SharedElementFilter();
    public static ElementFilter getInstance() { return instance; }

    protected SharedElementFilter() { }
    
    @Override
    public boolean accept(PGElement pgElement) {
        return !pgElement.hidden;
    }
}
