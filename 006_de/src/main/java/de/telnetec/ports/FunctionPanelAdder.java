/*
 * Runnable that fills a mode control with one toolbar entry per function and then places that
 * control in a container. run first adds each function's toolbar representation to the mode
 * control in array order, then adds the control to the container. An empty array just adds the
 * bare control.
 */
package de.telnetec.ports;

import de.telnetec.controls.CindyFunction;

import java.awt.Container;

import org.apache.log4j.Logger;

final class FunctionPanelAdder implements Runnable {
    // ModeControl's own logger, looked up by its name.
    private static final Logger log = Logger.getLogger("de.telnetec.ports.ModeControl");
    private CindyFunction[] cindyFunctions;
    private Container container;
    private ModeControl modeControl;

    FunctionPanelAdder(ModeControl modeControl,
                              CindyFunction[] cindyFunctions,
                              Container functionPanel) {

        this.modeControl       = modeControl;
        this.cindyFunctions    = cindyFunctions;
        this.container         = functionPanel;
    }

    @Override
    public final void run() {
        for (int i = 0; i < cindyFunctions.length; i++) {
            CindyFunction cindyFunction = cindyFunctions[i];

            log.debug("cindyFunction.getKey() = " + cindyFunction.getKey());

            modeControl.add(cindyFunction.getToolbarRepresentation(true));
        }

        log.debug("Adding " + this + " to  " + container);
        // "Center" is the BorderLayout center constraint; invalidate and validate then recompute
        // the layout, and repaint shows the result.
        container.add(modeControl, "Center");
        container.invalidate();
        container.validate();
        container.repaint();
    }
}
