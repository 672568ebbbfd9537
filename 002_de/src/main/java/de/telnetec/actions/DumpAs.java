/*
 * Saves the document through FileOps.save, passing false where Dump passes true.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.ViewPort;

public class DumpAs extends Action {
    @Override
	public void doIt(ViewPort myPort, boolean shiftdown) {
        FileOps.save(dispatcher, false);
    }
}
