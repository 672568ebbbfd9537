/*
 * Receives the trimmed script name each time the editor's name field loses focus.
 */
package de.telnetec.actions.scripting;

interface StringChangeListener {
    void stringChanged(String s);
}
