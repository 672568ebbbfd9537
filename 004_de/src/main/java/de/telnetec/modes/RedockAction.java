/*
 * Command given to the redock undo operation. execute repaints the element's geometry, updates the
 * mode's controller, queues a controller repaint and always reports success.
 */
package de.telnetec.modes;

import common.Command;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.CindyController;

final class RedockAction implements Command {

	private RedockMode mode;
	private PGElement element;

  RedockAction(RedockMode mode, PGElement element) {
    this.mode = mode;
    this.element = element;
  }
	
	@Override
	public final boolean execute() {
	  element.geometry.repaint();
		mode.controller.update(3);
		CindyController.repainter.repaint(mode.controller);
		return true;
	}
	
}
