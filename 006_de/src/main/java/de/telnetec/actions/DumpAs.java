/*
 * Saves the current construction through FileOps.saveConstruction, passing false where Dump passes
 * true to the same call.
 */
package de.telnetec.actions;

import de.telnetec.controls.FileOps;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Saves the current construction.
 *
 * @see Dump
 */
@Application
public class DumpAs extends CindyAction {
    @Override
    public final void perform(ViewPort vp, boolean shift) {
        FileOps.saveConstruction(port, false);
    }
}
