/*
 * Combines ComponentWrapper with attribute control and adds no methods.
 */
package de.telnetec.toolkit;

public interface ToolkitComponent extends ComponentWrapper,
	de.telnetec.inspector.AttributeControl {

}
