/*
 * Checked exception that carries a message, used for rejected attribute values.
 */
package de.telnetec.inspector;

public class IllegalValueException extends Exception {
    
    public IllegalValueException(String msg) {
        super(msg);
    }
}
