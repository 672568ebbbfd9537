/*
 * A checked exception that only carries a message, handed unchanged to Exception.
 */
package de.telnetec.api;

public class NoSuchElementException extends Exception {

    public NoSuchElementException(String s) {
        super(s);
    }
}
