/*
 * Opens a Console window on the AWT thread and registers it as a prover listener of the
 * construction; closing the window unregisters it before hiding and disposing it.
 */
package de.telnetec.actions;

import de.telnetec.ports.Console;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class OpenConsole extends Action {


    /** just opens a console window listening to the prover */
    public void doIt(final ViewPort myPort, final boolean shiftdown) {
        Runnable r = new Runnable() {
            public void run() {
                final Console cons=new Console();
                cons.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        // Unregistering first keeps the construction from sending prover output to
                        // a disposed window.
                        dispatcher.construction.removeProverListener(cons);
                        ((Window)we.getSource()).setVisible(false);
                        ((Window)we.getSource()).dispose();
                    }
                });
                dispatcher.construction.addProverListener(cons);

            }
        };
        // Blocks until the console is created and registered on the AWT thread.
        Tools.invokeAndWait(r);
    }
}
