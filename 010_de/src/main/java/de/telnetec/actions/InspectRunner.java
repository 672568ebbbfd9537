/*
 * Runnable that calls Inspector.ensureOnScreen for the running application with the fixed argument
 * 1.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.inspector.Inspector;

class InspectRunner implements Runnable {
    final Inspect owner;
    
    InspectRunner(Inspect inspect) {
    	this.owner=inspect;
    }
    
	@Override
	public void run() {
		Inspector.ensureOnScreen(Application.getApplication(), 1);
	}
}
