/*
 * Queued job posted by the applet's start method. It activates the controller's current
 * left-button mode. When the applet has a capture name, it also replays that capture through a
 * command stream bound to the controller and viewport.
 */
package de.telnetec;

import app.export.Job;

import de.telnetec.comm.CommandStream;
import de.telnetec.modes.Mode2;

final class StartJob extends Job {
    private CindyApplet applet;

    StartJob(CindyApplet applet) {
        this.applet = applet;
    }

    @Override
    public final void execute() {
        CindyApplet.dumpInfo(this.applet);
        CindyApplet.debug(this.applet, "Start Job execute() started");

        // Reads leftMode at run time, so it activates whatever makePort or a mode task last set
        // there.
        Mode2 mode = (Mode2) this.applet.port.leftMode.get();

        mode.activate();

        if (this.applet.captureName != null) {
            CindyApplet.debug(this.applet,
                    "loading captureFile = " + this.applet.captureName);

            CommandStream commands = new CommandStream(
                    this.applet.port, this.applet.viewport, 10, 1500);

            commands.replay(this.applet,
                    this.applet.captureName,
                    this.applet.port, this.applet.viewport);
        }

        CindyApplet.debug(this.applet, "Start Job execute() finished");
    }

    @Override
    public final void cleanup() {
    }

    @Override
    public final String toString() {
        return "Start (" + this.applet.getName() + ")";
    }
}
