package de.telnetec.api.scripting;

/**
 * Errors and warnings go to onError; print() goes to onMessage.
 */
public interface OutputListener {
	/**
	 * plain text output
	 * @param text
	 */
	void onPrint(String text);
	/**
	 * error output
	 * @param error
	 */
	void onError(String error);
	/**
	 * message output
	 * @param text
	 */
	void onMessage(String text);
}
