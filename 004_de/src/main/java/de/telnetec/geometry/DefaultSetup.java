/*
 * ListValue whose only behavior is passing 1 to the ListValue constructor.
 */
package de.telnetec.geometry;

public final class DefaultSetup extends ListValue {

    public DefaultSetup() { super(1); }
}
