/*
 * Declares a final class with no members and no behaviour.
 */
package de.telnetec.controls;

public final class MicroChatter {
}
