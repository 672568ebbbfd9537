package de.telnetec.toolkit;

import de.telnetec.inspector.AttributeControl;

/**
 * Interface for a componentwrapper that is also an attribute control
 */
public interface ValueComponent extends ComponentWrapper, AttributeControl{
}
