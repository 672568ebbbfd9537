package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Port;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class DeleteMenuItem extends JMenuItem implements ActionListener {

	/**
	 * The element and port are fixed when the menu item is built. The action later reads both
	 * through this item.
	 */
	PGElement e;
	Port d;

	public DeleteMenuItem(PGElement g, Port d) {
		super(Messages.getText("deleteThis"));
		this.d = d;
		addActionListener(this);
		e = g;
		}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// The delete job is queued before the repaint of the port is requested, the same pairing
		// applyChanges uses.
		DeleteAction da = new DeleteAction(this);
		Application.u.addJob(da);
		Application.u.requestRepaint(d);
	}

}
