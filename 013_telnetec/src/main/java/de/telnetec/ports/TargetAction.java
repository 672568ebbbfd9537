package de.telnetec.ports;

import commands.Command;
import de.telnetec.Application;

/**
 * Internal: a {@link Command} that "targets" a particular port.
 */
class TargetAction extends Command {

    /**
     * The port that we target.
     */
    final Port target;

    final PortGroup owner;

    TargetAction(PortGroup owner, final Port target) {
        this.target = target;
        this.owner = owner;
    }

    @Override
    public boolean matches(Object o) {
        // Identity check, so only this exact port instance matches, never an equal one.
        return o == this.target;
    }

    @Override
    public void execute() {
        // The port is marked before the group's item is handed to the manager.
        target.setMode(3);
        target.targeted =true;
        Application.manager.handle(this.owner.item);
    }
}
