/*
 * Lets a component report the height it needs for a given width.
 */
package de.telnetec.controls;

public interface VariableHeightComponent {
  int getHeight(int width);
}
