/*
 * An unchecked exception that carries only a message.
 */
package de.telnetec.api;

public class CylicDependencyException extends RuntimeException {

    public CylicDependencyException(String msg) {
	super(msg);
    }
}
