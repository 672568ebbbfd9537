package de.telnetec.toolkit;

/**
 * This interface collects all components that are visualized to the user within
 * the inspector.
 */

public interface InspectableControl extends ComponentWrapper, de.telnetec.inspector.AttributeControl {
}
