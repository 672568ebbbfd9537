package de.telnetec.inspector;

/**
 * This exception is thrown when a user tries to enter an illegal value for an
 * attribute in the inspector.
 */
public class IllegalValueException extends Exception {

	/**
	 * Create a new IllegalValueException with a message.
	 */
	public IllegalValueException(String message) {
		// The message is handed unchanged to Exception.
		super(message);
	}
}
