package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;

/**
 * prints out the current drawing to a print device determined by the
 * operating system.
 * 
 *
 **/
public class PrintPort extends Action {
	public void doIt(ViewPort myPort, boolean shiftdown) {
		// getPrintJob returns null when the user cancels, and then nothing is printed. The page
		// Graphics is disposed after the port draws into it.
		PrintJob pj = myPort.getToolkit().getPrintJob((Frame)Tools.owner(myPort),"Ausdruck",null);
		if (pj != null) {
			Graphics pg = pj.getGraphics();
            myPort.print(pg);
            pg.dispose();
            pj.end();
        } 
    }
}
