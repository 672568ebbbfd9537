package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * Implementations must also be constructible on their own.
 */
@Load
public interface SemiMultiAddable extends Constructible {

    /*
     * the class used for adding several at once, e.g. Join for Through
     */
    Class getMultiClass();
}
