/*
 * A read-only string attribute, built from id, set, subset and value, that always reports itself
 * enabled.
 */
package de.telnetec.ports;

import de.telnetec.inspector.ReadOnlyStringAttribute;

class BaseInspectorItem extends ReadOnlyStringAttribute
{
    BaseInspectorItem( int id, int set, int subSet, String val ) {
        super( id, set, subSet, val );
    }

    @Override
    public boolean isEnabled() { return true; }
}
