/*
 * A job whose returnToCache does nothing, so used instances are not pooled.
 */
package de.telnetec.kernel;

public abstract class UncachedJob extends Job {

    public void returnToCache() {
    }

}
