package de.telnetec.modes;

import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.tuio.TUIOPositionInfo;
import de.telnetec.toolkit.CButton;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.RadioMenuItem;
import de.telnetec.toolkit.UI;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/** Superclass for all modes */
public abstract class Mode extends CindyFunction implements Inspectable {

	// ---------------------------------------------
	// Logging
	// ---------------------------------------------
	private static final Logger cat = Logger
			.getLogger("de.telnetec.modes.Mode");

	/**
	 * By default every mode lets port actions through.
	 */
	public boolean allowsPortAction() {
		return true;
	}

	// ---------------------------------------------
	// State Dependency
	// ---------------------------------------------

	/**
	 * Called when Mode is selected
	 */
	public void select() {
		// May be called before the mode has a dispatcher or before ports exist; the cursor is then
		// left alone.
		if (dispatcher == null || dispatcher.ports == null) {
			return;
		}
		dispatcher.ports.setCursor(Cursor.DEFAULT_CURSOR, null);
	}

	/**
	 * Called when Mode is left A handy place to deactivate all those overlay
	 * elements ...
	 */
	public void deselect() {

	}

	// ---------------------------------------------
	// MouseListener and - motionlistener methods
	// ---------------------------------------------

	/** Mouse button pressed at position on port. */
	public void mousePressed(MouseEvent event, Vec position, ViewPort port) {

	}

	/** Mouse button released at position on port. */
	public void mouseReleased(MouseEvent event, Vec position, ViewPort port) {

	}

	/** Mouse dragged with button pressed at position on port. */
	public void mouseDragged(MouseEvent event, Vec position, ViewPort port) {

	}

	/** Mouse moved at position on port. */
	public void mouseMoved(MouseEvent event, Vec position, ViewPort port) {

	}

	/** Mouse clicked at position on port. */
	public void mouseClicked(MouseEvent event, Vec position, ViewPort port) {

	}

	/** Key released */
	public void keyReleased(KeyEvent e) {
	}

	/** Key pressed */
	public void keyPressed(KeyEvent e) {
	}

	/** Key typed */
	public void keyTyped(KeyEvent e) {
	}

	// ---------------------------------------------
	// GUI
	// ---------------------------------------------

	/**
	 * set message in status bar.
	 */
	public void message() {
		// The status text is looked up by getKey(). Modes that build their own text override this.
		dispatcher.message(Intl.getModemessage(getKey()));
	}

	/**
	 * Return the toolbar representation for this mode
	 * 
	 * @param armed
	 *            true if this representation belongs to the currently selected
	 *            mode
	 */
	public JComponent getToolbarRepresentation(boolean armed) {
		String modename = Intl.getModeName(getKey());
		String icon = Intl.getIcon(getKey());
		CButton item;
		// With neither name nor icon found, a warning is logged. The armed radio button is then
		// built from the mode alone.
		if ((icon == null) && (modename == null)) {
			cat.warn("not internationalized: " + getKey());
			if (armed) {
				item = UI.createRadioButton(dispatcher.mode, this);
			} else {
				item = UI.createButton(modename, icon);
			}
		} else {
			if (armed) {
				item = UI.createRadioButton(dispatcher.mode, this, modename,
						icon);
			} else {
				item = UI.createButton(modename, icon);
			}
		}
		// A missing tooltip only logs a warning; the button is still returned.
		String tooltip = Intl.getTooltip(getKey());
		if (tooltip != null) {
			item.setToolTipText(tooltip);
		} else {
			cat.warn("not internationalized tooltip: " + getKey());
		}
		// A "NONE" label means the mode stays off the toolbar, so callers get null instead of a
		// button.
		if (item.getLabel() != null && item.getLabel().equals("NONE")) {
			return null;
		}
		return (JComponent) item;
	}

	public JMenuItem getMenuItem(String basename, ObservableMode mode,
			ViewPort port) {
		return new RadioMenuItem(basename, mode, this);
	}

	// ---------------------------------------------
	// Misc
	// ---------------------------------------------

	public boolean allowsPolar() {
		return false;
	}

	/**
	 * Is this Mode a "sticky" one, i.e. modes that continuous even though you
	 * hold down space (like move or zoom)
	 */
	public boolean isSticky() {
		// Non-sticky by default, so a mode ends when space is released.
		return false;
	}

	public boolean stillSticky() {
		return false;
	}

	/**
	 * Both string forms of setAttribute delegate to Inspectable.Helper.
	 */
	public void setAttribute(StringPGPair key, StringPGPair value) {
		Inspectable.Helper.setAttribute(this, key, value);
	}

	public void setAttribute(String key, String value) {
		Inspectable.Helper.setAttribute(this, key, value);
	}

	public Inspectable[] getInspectableChildren() {
		return Inspectable.NO_INSPECTABLE_CHILDREN;
	}

	// ---------------------------------------------
	// Inspectable code
	// ---------------------------------------------

	/** the inspectable attributes */
	protected static Vector<Attribute> attributes = new Vector<Attribute>();

	/**
	 * Returns the static Vector shared by every Mode that does not override this, so changing it
	 * affects all of them.
	 */
	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}

	/**
	 * No attribute is supported by default: every get and set throws
	 * UnsupportedAttributeException.
	 */
	public Object getAttribute(Attribute a, CindyFormatter format)
			throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, a, null);
	}

	public void setAttribute(Attribute a, AttributeValue value)
			throws IllegalValueException, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, a, value);
	}

	// ---------------------------------------------
	// ObservableAttribute Code
	// ---------------------------------------------

	/** the collection of AttributeChangeListeners */
	protected AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();

	/**
	 * Listeners are kept per instance in aclc.
	 */
	public void removeAttributeChangeListener(AttributeChangeListener l) {
		aclc.removeAttributeChangeListener(l);
	}

	public void addAttributeChangeListener(AttributeChangeListener l) {
		aclc.addAttributeChangeListener(l);
	}
	
	// ---------------------------------------------
	// Multitouch handling
	// ---------------------------------------------
	
	public void multitouchAdded(TUIOPositionInfo tpos) {}
	/**
	 * Multitouch cursor and object hooks do nothing unless a subclass overrides them.
	 */
	public void multitouchUpdate(TUIOPositionInfo tpos) {}
	public void multitouchRemove(TUIOPositionInfo tpos) {}

	public void multitouchObjectAdded(int symbolID, float x, float y) {}
	public void multitouchObjectMove(int symbolID, float x, float y) {}
	public void multitouchObjectRemove(int symbolID) {}
}
