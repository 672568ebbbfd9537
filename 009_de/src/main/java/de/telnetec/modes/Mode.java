/*
 * Base for interaction modes: mouse and key callbacks do nothing unless a subclass overrides them,
 * and activate only clears the view highlight. createItem builds the toolbar entry from the name,
 * icon and tooltip looked up by class name, and dispatchTo shows the matching status message. The
 * attribute-node methods place modes in the inspector tree. Every mode reports the one static
 * modes list as its children and has no child nodes, while evaluating or visiting any attribute
 * throws.
 */
package de.telnetec.modes;

import de.telnetec.AttributeSetter;
import de.telnetec.controls.Intl;
import de.telnetec.controls.CindyFunction;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.EvaluationContext;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.MenuHandler;
import de.telnetec.toolkit.ModeMenuItem;
import de.telnetec.toolkit.ToolItem;

import java.awt.MenuItem;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A Mode implements a way to handle mouse input on a ViewPort<br>
 * and provides a routine to create a menu item in the toolbar for the mode<br>
 * 
 * Some Modes will also react on key input.<br>
 */
public abstract class Mode extends CindyFunction implements AttributeNode {
	private static final Logger LOG = Logger.getLogger("de.telnetec.modes.Mode");
	
	/**
	 * Shared by every Mode instance; getChildren hands out this same list rather than a copy.
	 */
	protected static Vector modes = new Vector();
	
	protected GeometryListenerList inspector = new GeometryListenerList();
	
	public void activate() {
		if(dispatcher!=null)
			if(dispatcher.ports!=null)
				dispatcher.ports.setHighlight(0, null);
	}

	public void deactivate() {
	}

	public void press(MouseEvent e, Vec bs, ViewPort vp) {
	}

	public void release(MouseEvent e, Vec bs, ViewPort vp) {
	}

	public void drag(MouseEvent e, Vec bs, ViewPort vp) {
	}

	public void hover(MouseEvent e, Vec v, ViewPort vp) {
	}

	public void nextColor(MouseEvent e, Vec v, ViewPort po) {
	}

	public void keyPressed(KeyEvent evt) {
	}

	public void keyReleased(KeyEvent evt) {
	}

	public void keyTyped(KeyEvent evt) {
	}

	/**
	 * The status text uses the same class-name key as the toolbar name, icon and tooltip lookups.
	 */
	public void dispatchTo(Dispatcher dispatcher) {
		dispatcher.showStatus(Intl.getMessage(getClassName()));
	}
    
	public ToolItem createItem(boolean iconsEnabled) {
		String name = Intl.getName(getClassName());
		String icon = Intl.getIcon(getClassName());

		ToolItem mi;
		
		// With neither a name nor an icon found, a warning is logged. With icons enabled the plain
		// mode button is used; otherwise a button is built from the two null values.
		if (icon == null && name == null) {
			LOG.warn("not internationalized: " + getClassName());
			if (iconsEnabled)
				mi = GuiFactory.createModeButton(dispatcher.messages, this);
      else
      	mi = GuiFactory.createButton(name, icon);
    } else {
      if (iconsEnabled)
        mi = GuiFactory.createLabeledModeButton(dispatcher.messages, this, name, icon);
      else
      	mi = GuiFactory.createButton(name, icon);
    }

		// A missing tooltip only logs a warning; the item is still returned.
		String tt = Intl.getTooltip(getClassName());
		if (tt != null) 
			mi.setToolTipText(tt);
		else 
			LOG.warn("not internationalized tooltip: " + getClassName());
    
    
    // A label of NONE hides the mode: callers receive null instead of an item and must handle it.
    if(mi.getLabel()!=null && mi.getLabel().equals("NONE"))
     return null;
    
    return mi;
	}
	

  public MenuItem createMenuItem(String name, MenuHandler menu, ViewPort po) {
    return new ModeMenuItem(name, menu, this);
  }

  /**
   * All three capability queries default to false; subclasses such as ScribbleBB override them.
   */
  public boolean allowsSnap(){
    return false;
  }

  public boolean isExclusive() {
  	return false;
  }
  
  public boolean isRepeatable() {
        return false;
  }

	public void setAttribute(StringPGPair nameValue, StringPGPair path) {
		// same as AttributeNode
		AttributeSetter.setAttribute(this, nameValue, path);
	}
	
	public void setProperty(String property, String value) {
		AttributeSetter.setProperty(this, property, value);
	}
	
	/**
	 * returns no AttributeNodes 
	 */
	public AttributeNode[] getChildArray() {
		return AttributeNode.NO_NODES;
	}
	
	/**
	 * returns the shared list of modes
	 */
	public Vector getChildren() {
		return modes;
	}

	/**
	 * Modes expose no evaluable attributes, so every request fails with an AttributeException
	 * naming this mode and the attribute.
	 */
	public Object evaluate(Attribute a, EvaluationContext context) throws AttributeException {
		throw new AttributeException(this, a, null);
	}

	public void visit(Attribute a, PropertyValue value)
		throws AttributeException2, AttributeException {
		// Visiting fails the same way, and the exception also carries the offered value.
		throw new AttributeException(this, a, value);
	}
	
	/**
	 * Listeners are kept in this instance's own inspector list, not in the shared modes list.
	 */
	public void removeItem(ElementChangeListener item) {
		inspector.remove(item);
		}
	
	public void addItem(ElementChangeListener item) {
		inspector.add(item);
		}
}
