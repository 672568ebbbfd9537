/*
 * Declares an interface that adds nothing to ControlFactory.
 */
package de.telnetec.api;

import de.telnetec.controls.ControlFactory;

public interface VisualElement extends ControlFactory {
}
