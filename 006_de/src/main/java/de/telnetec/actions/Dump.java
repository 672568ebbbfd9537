/*
 * Saves the current construction through FileOps.saveConstruction, passing true where DumpAs
 * passes false to the same call.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Saves the current construction.
 *
 * @see DumpAs
 */
@Application
public class Dump extends CindyAction {
    @Override
    public final void perform(ViewPort vp, boolean shift) {
        FileOps.saveConstruction(port, true);
    }
}
