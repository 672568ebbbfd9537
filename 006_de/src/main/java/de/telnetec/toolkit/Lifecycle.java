/*
 * Three-step contract for objects that can be initialized, updated and disposed.
 */
package de.telnetec.toolkit;

public interface Lifecycle {
    void initialize();

    void dispose();

    void update();
}
