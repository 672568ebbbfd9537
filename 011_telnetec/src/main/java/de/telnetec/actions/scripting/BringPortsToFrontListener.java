/*
 * Brings every view port's window to the front when the action fires. It reads the port collection
 * from the script frame's dispatcher, prints that collection to standard output, and then calls
 * toFront on each port's frame in the order the collection iterates.
 */
package de.telnetec.actions.scripting;

import de.telnetec.ports.ViewPort;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

class BringPortsToFrontListener implements ActionListener {
    final OpenScriptFrame scriptFrame;

    BringPortsToFrontListener(OpenScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Collection<ViewPort> ports = scriptFrame.dispatcher.ports
                .getPorts();
        System.out.println("ports = " + ports);
        for (ViewPort port: ports) {
            port.getFrame()
                    .toFront();
        }
    }
}
