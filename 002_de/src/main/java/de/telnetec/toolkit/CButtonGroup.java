package de.telnetec.toolkit;

import de.telnetec.inspector.InspectorController;

/**
 * Subclasses should take care to remove the RadioElements 
 * from their ButtonGroup on removeNotify.
 *
 */
public interface CButtonGroup extends CComponent, InspectorController {
    
}
