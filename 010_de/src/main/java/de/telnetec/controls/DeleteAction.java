/*
 * Job that deletes exactly the element its menu item was built for. It clears the selection,
 * selects only that element and then calls the port's deleteAction, so any earlier selection is
 * dropped.
 */
package de.telnetec.controls;

import matrix.StartJob;

class DeleteAction extends StartJob {
	final DeleteMenuItem deleteMenuItem;

	DeleteAction(DeleteMenuItem deleteMenuItem) {
		super();
		this.deleteMenuItem = deleteMenuItem;
	}

	@Override
	public void execute() {
		deleteMenuItem.d.construction.clearSelection();
		deleteMenuItem.d.construction.setSelected(deleteMenuItem.e, true);
		deleteMenuItem.d.deleteAction();
	}
}
