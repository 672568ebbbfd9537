/*
 * Offers a popup menu with three visibility levels for one geometry element and applies the chosen
 * level. The old visibility is read first, then the new one is set, the element's algorithm serial
 * number is raised, the change is registered with the dispatcher's undo manager, and the view is
 * repainted.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoAttributeChange;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.Dispatcher;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/** 
  Popup menu that sets the visibility of an element and records
  the change as an undoable attribute change.
*/
public class VisibilityMenu extends PopupMenu implements ActionListener {
	PGElement element;
	private static final Logger cat = Logger.getLogger("de.telnetec.controls.VisibilityMenu");
	private Dispatcher dispatcher;
	
	public VisibilityMenu(PGElement pgElement, Dispatcher kernel){
		super(Intl.getMenuname("visibility"));	
		
		dispatcher = kernel;			
		// Each item's action command selects the level in actionPerformed: full gives 9, half
		// gives 5, none gives 0.
		MenuItem x = new MenuItem(Intl.getModeName("visibility9"));
		x.setActionCommand("full");
		x.addActionListener(this);
		add(x);
		x = new MenuItem(Intl.getModeName("visibility5"));
		x.setActionCommand("half");
		x.addActionListener(this);
		add(x);
		x = new MenuItem(Intl.getModeName("visibility0"));
		x.setActionCommand("none");
		x.addActionListener(this);
		add(x);
		
		element = pgElement;
	}	
	
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		
	    Object prevVal;
		try {
		  // Read before the change so the undo entry can restore the previous value; if it cannot
		  // be read, nothing is changed.
		  prevVal = element.getAttribute(Attribute.visbilityAtt, null);
		} catch (UnsupportedAttributeException e) {
		  cat.error("Programming Error", e);
		  return;
		}
	    
	    if (command.equals("full"))
	      element.appearance.setVisibility(9);
	    if (command.equals("half"))
	      element.appearance.setVisibility(5);
	    if (command.equals("none"))
	      element.appearance.setVisibility(0);
	    
	    element.algorithm.increaseSerialNumber();
	    
	    // The undo record takes a list of elements; here it holds only this one.
	    ArrayList ts = new ArrayList(1);
	    ts.add(element);
	    UndoAttributeChange uac = new UndoAttributeChange(ts,prevVal, Attribute.visbilityAtt);
	    dispatcher.undoManager.addUndo(uac);
	    
	    dispatcher.repaint();
	}
}
