/*
 * Marker type joining ToolkitBase2 and ColorAccessor, adding no members.
 */
package de.telnetec.toolkit;

public interface SceneElement extends ToolkitBase2, ColorAccessor {
}
