/*
 * Holds a Boolean and reports it negated: isInverted is true exactly when the stored value is
 * false. The render argument is ignored.
 */
package de.telnetec.actions;

import de.telnetec.inspector.AttributeValue;

final class NegatedBooleanAttribute extends AttributeValue
{
    NegatedBooleanAttribute(ToggleRender render, Boolean value) 
        { val = value; }
    
    public final boolean isInverted()
        { return !val.booleanValue(); }
    
    private Boolean val;
}
