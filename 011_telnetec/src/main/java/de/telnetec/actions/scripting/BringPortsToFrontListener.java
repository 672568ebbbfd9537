package de.telnetec.actions.scripting;

import de.telnetec.ports.ElementConverter;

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
        Collection<ElementConverter> ports = scriptFrame.port.portRegistry
                .getPorts();
        System.out.println("ports = " + ports);
        // Each port's frame is raised in the order the registry returns them, so the last port
        // ends up on top.
        for (ElementConverter port: ports) {
            port.getFrame()
                    .toFront();
        }
    }
}
