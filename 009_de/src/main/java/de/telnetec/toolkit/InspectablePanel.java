package de.telnetec.toolkit;

/**
 * A component wrapper that is also an attribute control.
 */
public interface InspectablePanel extends ComponentWrapper,
	de.telnetec.inspector.AttributeControl {
}
