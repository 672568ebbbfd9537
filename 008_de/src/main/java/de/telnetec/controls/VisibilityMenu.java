/*
 * Popup menu with three visibility choices for one PGElement. Choosing one sets the element's
 * style visibility to 9, 5 or 0 and invalidates its owner. It also records an AttributeChange
 * holding the previous value in the document's undo history and refreshes the kernel.
 */
package de.telnetec.controls;

import app.editor.Bounds;
import app.editor.PropertyException;
import de.telnetec.geometry.AttributeChange;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Document;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class VisibilityMenu extends PopupMenu implements
		ActionListener
{
	PGElement s;

	private static final Logger logger = Logger
			.getLogger("de.telnetec.controls.VisibilityMenu");

	private Document document;

	public VisibilityMenu(PGElement s, Document document)
	{
		super(Localizer.getMenuTitle("visibility"));
		this.document = document;
		MenuItem full = new MenuItem(Localizer.getItemLabel("visibility9"));
		full.setActionCommand("full");
		full.addActionListener(this);
		add(full);
		MenuItem half = new MenuItem(Localizer.getItemLabel("visibility5"));
		half.setActionCommand("half");
		half.addActionListener(this);
		add(half);
		MenuItem none = new MenuItem(Localizer.getItemLabel("visibility0"));
		none.setActionCommand("none");
		none.addActionListener(this);
		add(none);
		this.s = s;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The old visibility is read before any change so the undo entry can restore it; if
		// reading fails the method logs and returns without touching the element.
		String cmd = e.getActionCommand();
		Object old_attribute;
		try
		{
			old_attribute = s.getAttribute(Bounds.VISIBILITY, null);
		}
		catch (PropertyException pe)
		{
			logger.error(
					"Programming Error", pe);
			return;
		}
		if (cmd.equals("full"))
			s.style.setVisibility(9);
		if (cmd.equals("half"))
			s.style.setVisibility(5);
		if (cmd.equals("none"))
			s.style.setVisibility(0);
		s.owner.invalidate();
		// The undo record covers only this one element.
		ArrayList targets = new ArrayList(1);
		targets.add(s);
		AttributeChange ac = new AttributeChange(targets,
				old_attribute, Bounds.VISIBILITY);
		document.undoHistory.add(ac);
		document.refreshKernel();
	}
}
