/*
 * Interface with one method, refresh, taking nothing and returning nothing.
 */
package de.telnetec.controls;

public interface Refreshable2 {

    void refresh();
}
