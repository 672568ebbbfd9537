/*
 * Callback that the button bindings call when their button fires.
 */
package de.telnetec.inspector;

public interface ActionHandler
{

public abstract void perform(AttributeValue attributevalue, boolean flag, Object obj);
}
