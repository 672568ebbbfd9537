/*
 * One displayed instance of an AdjacencyMatrix. It owns the canvas and the two listeners, which it
 * hands out through getPanel and the listener getters. The canvas reads the active flag before
 * painting, and the click listener stores press data in pressTime, pressX and pressY before the
 * release handler reads it. Options are exchanged through a single key id, 0xa7, which turns
 * painting on and off. Any other id throws OptionException, and attribute calls are delegated to
 * AttributeHelper.
 */
package de.telnetec.api.visage;

import app.export.ToolInstance;
import app.export.BooleanValue;
import app.export.PropertyException;
import app.export.Extension;
import app.export.AttributeHelper;
import app.export.OptionKey;
import app.export.OptionException;
import app.export.ToolPanel;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.GeometryListener;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

final class AdjacencyMatrixTool implements ToolInstance {
	/**
	 * Shared with the canvas and the click listener, which reach the matrix through this field.
	 */
	final AdjacencyMatrix matrix;
	private Vector attributes;
	/**
	 * Read by AdjacencyMatrixCanvas on every paint; starts true so the matrix is visible
	 * immediately.
	 */
	boolean active;
	
	private ToolPanel view;

	/**
	 * Written on mouse press and read on release by AdjacencyMatrixClickListener to tell a click
	 * from a drag.
	 */
	long pressTime;
	int pressX, pressY;
	
	private MouseListener pl;
	private MouseMotionListener ml;

	public AdjacencyMatrixTool(AdjacencyMatrix matrix) {
		this.matrix = matrix;
		this.attributes = new Vector(1);
		this.active = true;
		this.view = new AdjacencyMatrixCanvas(this);
		
		// Listeners are created once here, so the getters always return the same instances.
		pl = new AdjacencyMatrixClickListener(this);
		ml = new AdjacencyMatrixMotionListener(this);

		// The only option key offered, matching the single id handled by setOption and getOption.
		attributes.add(AdjacencyMatrix.ATTRIBUTE_KEY);
	}
	
	@Override
	public final Vector getOptionKeys() {
		return attributes;
	}

	@Override
	public final void setAttribute(AttributeValue attribute, AttributeValue value) {
		AttributeHelper.setAttribute(this, attribute, value);
	}

	@Override
	public final void setAttribute(String attribute, String value) {
		AttributeHelper.setAttribute(this, attribute, value);
	}

	@Override
	public final void setOption(OptionKey key, BooleanValue arg) throws PropertyException, OptionException {
		switch (key.getId()) {
		case 0xa7:
			active = arg.getBoolean();
			break;
		default:
		    throw new OptionException(this, key, arg);
		}
	}

	@Override
	public final Object getOption(OptionKey key, GeometryFormatter fmt) throws OptionException {
		switch (key.getId()) {
		case 0xa7:
			// Returns boxed Boolean constants rather than a primitive, as the Object return type
			// requires.
			return active ? Boolean.TRUE : Boolean.FALSE;
		default:
		    throw new OptionException(this, key, null);
	    }
	}

	@Override
	public final Extension[] getExtensions() {
		return AdjacencyMatrix.NO_ATTRIBUTES; 
	}

	@Override
	public final void deactivate() {
	}

	@Override
	public final void addGeometryListener(GeometryListener listener) {		
	}

	@Override
	public final void removeGeometryListener(GeometryListener listener) {
	}

	@Override
	public final ToolPanel getPanel() {
		return view;		
	}

	@Override
	public final MouseListener getMouseListener() {
		return pl;
	}
	
	@Override
	public final MouseMotionListener getMouseMotionListener() {
		return ml;
	}
}
