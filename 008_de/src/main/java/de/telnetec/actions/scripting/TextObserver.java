/*
 * Receives the trimmed input field text each time the field loses focus.
 */
package de.telnetec.actions.scripting;

interface TextObserver {
    public void onTextChanged(String text);
}
