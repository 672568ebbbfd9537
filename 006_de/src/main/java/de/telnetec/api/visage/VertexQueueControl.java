/*
 * Inspector panel for one VertexQueue. The constructor creates a VertexQueueCanvas for drawing,
 * mouse and motion handlers bound to this control, and registers VertexQueue.queueAttribute as its
 * single property. setValue and getValue accept only id 168, mapping it onto the visible flag that
 * the canvas checks before painting. Listener registration and dispose do nothing.
 */
package de.telnetec.api.visage;

import de.telnetec.controls.InspectorPanel;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.toolkit.ToolkitCanvas;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class VertexQueueControl implements InspectorPanel {
    /**
     * Package-private so VertexQueueCanvas can read it. It starts true, so the queue is drawn
     * until the property turns it off.
     */
    boolean visible;
	private Vector attributes;
    private ToolkitCanvas canvas;

	private MouseListener mouseListener;
    private MouseMotionListener motionListener;
	final VertexQueue queue;
    
	public VertexQueueControl(VertexQueue queue) {
		this.queue = queue;
        visible = true;
		// Capacity 1 fits the single property added at the end of the constructor. getAttributes
		// returns this same Vector, not a copy.
		attributes = new Vector(1);

		mouseListener = new VertexQueueMouseHandler(this);
		motionListener = new VertexQueueMotionHandler(this);
		canvas = new VertexQueueCanvas(this);
		this.attributes.add(VertexQueue.queueAttribute);
	}

	@Override
	public final Vector<Property> getAttributes() {
		return this.attributes;
	}

	@Override
	public final void setAttribute(StringPGPair name, StringPGPair value) {
		InspectableAttributes.loadAttribute(this, name, value);
	}

	@Override
	public final void setAttributeValue(String name, String value) {
		InspectableAttributes.loadAttributeByName(this, name, value);
	}

	@Override
	public final void setValue(Property a, AttributeValue v)
			throws PropertyException {
		// Only id 168 is handled. Any other property throws PropertyException carrying the offered
		// value, and getValue throws the same way with a null value.
		switch (a.getId()) {
        case 168:
            visible = v.booleanValue();
            return;
		default:
			throw new PropertyException(this, a, v);
		}
	}

	@Override
	public final Object getValue(Property a, GeometryContext context)
			throws PropertyException {
		switch (a.getId()) {
		case 168:
            if (visible) return Boolean.TRUE;
            else return Boolean.FALSE;
		default:
			throw new PropertyException(this, a, null);
		}
	}

	@Override
	public final Inspectable[] getChildren() {
		return NO_INSPECTABLES;
	}

	/**
	 * Listeners are discarded, because this control keeps no listener list to notify.
	 */
	@Override
	public final void addListener2(GeometryListener listener) {
	}

	@Override
	public final void removeListener2(GeometryListener listener) {
	}

	@Override
	public final ToolkitComponent getPanel() {
		return canvas;
	}

	@Override
	public final MouseListener getMouseListener() {
		return mouseListener;
	}

	@Override
	public final MouseMotionListener getMouseMotionListener() {
		return motionListener;
	}

	@Override
	public final void dispose() {
	}
}
