/*
 * Wrapped component that serves as an inspector attribute control with a settable selection state.
 */
package de.telnetec.toolkit;

import de.telnetec.inspector.AttributeControl;

public interface Selectable extends ComponentWrapper, AttributeControl
{
	void setSelected(boolean b);
}
