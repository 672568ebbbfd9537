/*
 * Maps one int index to another through its single method.
 */
package de.telnetec.controls;

public interface IndexMapping {

    int map(int i);
}
