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
		deleteMenuItem.d.hH.x();
		deleteMenuItem.d.hH.a(deleteMenuItem.e, true);
		deleteMenuItem.d.p();
	}
}
