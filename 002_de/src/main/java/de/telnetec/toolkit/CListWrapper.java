package de.telnetec.toolkit;

import java.awt.List;

/**
 * Wraps an AWT-List (@see java.awt.List)
 *via the CList interface.
 *
 */
public class CListWrapper extends List implements CList {
    
    /**
     * s is the number of visible rows and b turns on multiple selection, as in java.awt.List.
     */
    public CListWrapper(int s, boolean b) {
        super(s, b);
    }
}
