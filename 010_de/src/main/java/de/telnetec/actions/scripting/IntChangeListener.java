/*
 * Callback interface that receives one new int value whenever that value changes.
 */
package de.telnetec.actions.scripting;

interface IntChangeListener {
    public void intChanged(int newValue);
}
