/*
 * Passes Vector.class as the type filter to the construction's type selection, then refreshes the
 * kernel.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;

import java.util.Vector;

public class SelectNone extends Action {
    @Override
    public void perform(View context, boolean alt){
        dispatcher.construction.selectByType(Vector.class);
        dispatcher.refreshKernel();
	}
}
