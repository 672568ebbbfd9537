/*
 * Marker subtype of ToolkitBase2 that adds no members of its own.
 */
package de.telnetec.toolkit;

public interface ViewElement extends ToolkitBase2 {
}
