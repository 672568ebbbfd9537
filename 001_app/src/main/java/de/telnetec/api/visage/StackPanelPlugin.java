/*
 * Shows a StackPanel inside the host by pairing it with one canvas, one mouse listener and one
 * motion listener, each bound to this plugin. Visibility is the only property; it is read and
 * written through the key with id 170, and the canvas checks it before painting. Attribute calls
 * are passed on to PluginHelper. Add, remove and dispose notifications are ignored.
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

/**
 * A window that displays elements of the stack.
 */
final class StackPanelPlugin implements PluginInstance {
	/**
	 * Package-visible so the canvas can read it; it starts true, so a new panel is drawn until the
	 * property is set to false.
	 */
	boolean visible;

	private Vector properties;

	private MouseListener mouseListener;

	private MouseMotionListener mouseMotionListener;

	private PluginCanvas canvas;

	final StackPanel panel;

	public StackPanelPlugin(StackPanel panel) {
		// The panel is assigned before the listeners and canvas receive this plugin, so they can
		// already reach it.
		this.panel = panel;
		this.visible = true;
		// Capacity 1 matches the single key added at the end of the constructor.
		this.properties = new Vector(1);
		this.mouseListener = new StackPanelMouseListener(this);
		this.mouseMotionListener = new StackPanelMotionListener(this);
		this.canvas = new StackPanelCanvas(this);
		this.properties.add(StackPanel.PROPERTY_KEY);
	}

	/* see PluginInstance */
	@Override
	public final Vector getProperties() {
		// This is the live vector rather than a copy, so changes by a caller also change this
		// plugin's list.
		return this.properties;
	}

	/* see PluginInstance */
	@Override
	public final void setAttribute(Attribute arg0, Attribute arg1) {
		PluginHelper.setAttribute(this, arg0, arg1);
	}

	/* see PluginInstance */
	@Override
	public final void setAttribute(String arg0, String arg1) {
		PluginHelper.setAttribute(this, arg0, arg1);
	}

	/* see PluginInstance */
	@Override
	public final void setProperty(PropertyKey key, PropertyValue value)
			throws PropertyException, PropertyError {
		// Only id 170 is accepted, and setting it false hides the stack on the next paint; any
		// other key throws a PropertyError carrying the rejected value.
		switch (key.getId()) {
		case 170:
			this.visible = value.getBoolean();
			return;
		}

		throw new PropertyError(this, key, value);
	}

	/* see PluginInstance */
	@Override
	public final Object getProperty(PropertyKey key, Location location)
			throws PropertyError {
		// Reports the flag as a Boolean constant; unknown ids throw a PropertyError with a null
		// value.
		switch (key.getId()) {
		case 170:
			if (this.visible) {
				return Boolean.TRUE;
			}

			return Boolean.FALSE;
		}

		throw new PropertyError(this, key, null);
	}

	/* see PluginInstance */
	@Override
	public final PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	/* see PluginInstance. nothing to do here. */
	@Override
	public final void onRemoved(Element element) {

	}

	/* see PluginInstance. nothing to do here. */
	@Override
	public final void onAdded(Element element) {

	}

	/* see PluginInstance */
	@Override
	public final PluginComponent getComponent() {
		// The same canvas object, created once in the constructor, is returned on every call.
		return this.canvas;
	}

	/* see PluginInstance */
	@Override
	public final MouseListener getMouseListener() {
		return this.mouseListener;
	}

	/* see PluginInstance */
	@Override
	public final MouseMotionListener getMouseMotionListener() {
		return this.mouseMotionListener;
	}

	/* see PluginInstance. nothing to do here. */
	@Override
	public final void dispose() {

	}
}
