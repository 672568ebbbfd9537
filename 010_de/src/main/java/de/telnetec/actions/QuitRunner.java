/*
 * Runnable that asks the running application to quit when it runs.
 */
package de.telnetec.actions;

import de.telnetec.Application;

class QuitRunner implements Runnable {
    final Quit owner;
    
    QuitRunner(Quit owner2) {
        owner=owner2;
    }
	
	@Override
	public void run() {		
		Application.getApplication().quit();
	}
	
}
