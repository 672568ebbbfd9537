/*
 * Saves the document through FileOps.save, passing true where DumpAs passes false.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.ViewPort;

public class Dump extends Action {
    @Override
	public void doIt(ViewPort myPort, boolean shiftdown) {
        FileOps.save(dispatcher, true);
    }
}
