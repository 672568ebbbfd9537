/*
 * Shows a VertexQueue inside the host by creating a canvas, a mouse listener and a motion
 * listener, each given this plugin, and handing them out on request. Visibility is its only
 * property, under the key with id 168. Attribute calls go to PluginHelper, while add, remove and
 * dispose notifications do nothing.
 */
package de.telnetec.api.visage;

import app.gui.PluginCanvas;
import app.gui.PluginComponent;
import app.gui.PluginHelper;
import app.gui.PluginInstance;
import app.gui.PropertyDescriptor;
import app.gui.PropertyError;
import app.gui.PropertyException;
import app.gui.PropertyKey;
import app.gui.PropertyValue;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Element;
import de.telnetec.geometry.Location;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/** A window that displays contents of the vertex queue. */
final class VertexQueuePlugin implements PluginInstance {
	/**
	 * Starts true and changes only through setProperty with id 168; getProperty reports it back.
	 */
	boolean visible;

	/**
	 * property keys, see {@link PluginInstance#getProperties() PluginInstance
	 * interface}
	 */
	private Vector listeners;

	private MouseListener mouseListener;

	private MouseMotionListener mouseMotionListener;

	private PluginCanvas canvas;

	/**
	 * Package-visible and final, so the helper objects that receive this plugin can reach the
	 * queue.
	 */
	final VertexQueue queue;

	public VertexQueuePlugin(VertexQueue queue) {
		// The queue is assigned first because the listeners and canvas built below are handed this
		// plugin.
		this.queue = queue;
		this.visible = true;
		// Capacity 1, since exactly one key is added at the end of the constructor.
		this.listeners = new Vector(1);
		this.mouseListener = new VertexQueueMouseListener(this);
		this.mouseMotionListener = new VertexQueueMotionListener(this);
		this.canvas = new VertexQueueCanvas(this);
		this.listeners.add(VertexQueue.PROPERTY_KEY);
	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#getProperties()
	 */
	@Override
	public final Vector getProperties() {
		// Returns the vector itself, so edits by a caller show up in later calls.
		return this.listeners;
	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#setAttribute(de.telnetec.geometry.Attribute, de.telnetec.geometry.Attribute)
	 */
	@Override
	public final void setAttribute(Attribute arg0, Attribute arg1) {
		PluginHelper.setAttribute(this, arg0, arg1);
	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#setAttribute(java.lang.String, java.lang.String)
	 */
	@Override
	public final void setAttribute(String arg0, String arg1) {
		PluginHelper.setAttribute(this, arg0, arg1);
	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#setProperty(app.gui.PropertyKey, app.gui.PropertyValue)
	 */
	@Override
	public final void setProperty(PropertyKey key, PropertyValue value)
			throws PropertyException, PropertyError {
		// Only id 168 is handled; any other key ends in a PropertyError holding the key and
		// rejected value.
		switch (key.getId()) {
		case 168:
			this.visible = value.getBoolean();
			return;
		}

		throw new PropertyError(this, key, value);
	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#getProperty(app.gui.PropertyKey, de.telnetec.geometry.Location)
	 */
	@Override
	public final Object getProperty(PropertyKey key, Location location)
			throws PropertyError {
		// Answers with the Boolean constants for the flag; other ids throw PropertyError with a
		// null value because no value is involved.
		switch (key.getId()) {
		case 168:
			if (this.visible) {
				return Boolean.TRUE;
			}

			return Boolean.FALSE;
		}

		throw new PropertyError(this, key, null);
	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#getPropertyDescriptors()
	 */
	@Override
	public final PropertyDescriptor[] getPropertyDescriptors() {
		// Returns DESCRIPTORS as it is, without building anything from the listeners vector.
		return DESCRIPTORS;
	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#onRemoved(de.telnetec.geometry.Element)
	 */
	@Override
	public final void onRemoved(Element element) {

	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#onAdded(de.telnetec.geometry.Element)
	 */
	@Override
	public final void onAdded(Element element) {

	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#getComponent()
	 */
	@Override
	public final PluginComponent getComponent() {
		// Always returns the single canvas created in the constructor.
		return this.canvas;
	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#getMouseListener()
	 */
	@Override
	public final MouseListener getMouseListener() {
		return this.mouseListener;
	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#getMouseMotionListener()
	 */
	@Override
	public final MouseMotionListener getMouseMotionListener() {
		return this.mouseMotionListener;
	}

	/* (non-Javadoc)
	 * @see app.gui.PluginInstance#dispose()
	 */
	@Override
	public final void dispose() {

	}
}
