/*
 * Does the same as OpenConsole: it creates a Console on the AWT thread, registers it as a prover
 * listener and unregisters it when the window closes.
 */
package de.telnetec.actions;

import de.telnetec.ports.Console;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class OpenSheet extends Action {


    /** just opens a console window listening to the prover */
    public void doIt(final ViewPort myPort, final boolean shiftdown) {
        Runnable r = new Runnable() {
            public void run() {
                final Console cons=new Console();
                cons.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        // Removed from the construction's prover listeners before the window is
                        // disposed.
                        dispatcher.construction.removeProverListener(cons);
                        we.getWindow().setVisible(false);
                        we.getWindow().dispose();
                    }
                });
                dispatcher.construction.addProverListener(cons);
                    
            }
        };
        // Waits for the AWT thread to finish creating and registering the console.
        Tools.invokeAndWait(r);
    }
}
