/*
 * Wraps a toolkit button, made from a name and an icon, as an inspector panel whose inspector
 * surface is empty. It has no properties and no attributes, and its add and remove hooks do
 * nothing. Attribute loading is handed to InspectableAttributes. Any change or value requested
 * through a Property is refused by invalidating that property and throwing PropertyException. The
 * constructor wires the given listener to the button, and getComponent and both listener getters
 * return that same button.
 */
package de.telnetec.actions;

import de.telnetec.controls.InspectorPanel;
import de.telnetec.geometry.ConstructionObserver;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.Widget;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class ActionButton implements InspectorPanel
{
    /**
     * Returns a new empty vector on each call, so callers always get no inspector items.
     */
    public final Vector<Property> getInspectorItems() { return new Vector(0); }
    public final void setAttribute(StringPGPair attr, StringPGPair value)
        { InspectableAttributes.loadAttribute(this, attr, value); }
    public final void setAttributeText(String textName, String textValue)
        { InspectableAttributes.loadAttributeByName(this, textName,
                                                    textValue); }
    /**
     * The property is invalidated before the throw, so the change is never applied; the exception
     * carries the rejected value.
     */
    public final void rejectChange(Property prop, AttributeValue value)
        throws PropertyException
        { prop.invalidate(); throw new PropertyException(this, prop, value); }
    /**
     * Works like rejectChange, but the exception carries no value because none is supplied here.
     */
    public final Object rejectValue(Property prop, GeometryContext cxt)
        throws PropertyException
        { prop.invalidate(); throw new PropertyException(this, prop, null); }
    public final Inspectable [ ] getAttributeList()
        { return NO_INSPECTABLES; }
    public final void onRemoved(ConstructionObserver parent)
        {  }
    public final void onAdded(ConstructionObserver parent)
        {  }
    
    /**
     * Creates the toolkit button from the name and icon and registers the listener at once, so it
     * fires from the first click.
     */
    public ActionButton(String name, String icon, 
                        ActionListener listener) 
        { button = ComponentFactory.createButton(name, icon); 
        button.addActionListener(listener);}
    public final Widget getComponent() { return button; }       
    /**
     * Returns the button itself, cast to the listener type.
     */
    public final MouseListener getMouseListener()
        { return (MouseListener)button ; }
    
    public final MouseMotionListener getMouseMotionListener()
        { return (MouseMotionListener)button ; }
    /**
     * Set in the constructor and cleared by dispose; every accessor reads it directly.
     */
    private de.telnetec.toolkit.ActionButton button;
    
    /**
     * Once this has run, getComponent and both listener getters return null.
     */
    public final void dispose() 
        { button.addActionListener(null); button = null; }
}
