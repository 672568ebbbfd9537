/*
 * Job that deletes the menu item's element: it calls prepareChange before remove, then
 * confirmDelete. finish does nothing.
 */
package de.telnetec.controls;

import app.editor.Job;

class DeleteElementTask extends Job {
  final DeleteMenuItem menuItem;

  DeleteElementTask(DeleteMenuItem menuItem) {
    this.menuItem = menuItem;
  }

  @Override
  public void execute() {
    menuItem.ports.construction.prepareChange();
    menuItem.ports.construction.remove(menuItem.element, true);
    menuItem.ports.confirmDelete();
  }

  @Override
  public void finish() {
  }
}
