/*
 * Unchecked exception that ExternalElement throws when an element cannot be moved.
 */
package de.telnetec.api;

@SuppressWarnings("serial")
public class ElementNotMovableException extends RuntimeException {
    public ElementNotMovableException(String string) {
        super(string);
    }
}
