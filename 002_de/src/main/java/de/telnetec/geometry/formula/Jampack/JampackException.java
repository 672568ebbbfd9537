// Stands in for the Jampack library's class JampackException, with only the members this program calls.
package de.telnetec.geometry.formula.Jampack;

/**
 * Thrown when a matrix operation cannot be carried out: wrong dimensions, a singular matrix or an
 * iteration that does not converge.
 */
public class JampackException extends Exception {

	public JampackException(String message) {
		super(message);
	}
}
