/*
 * An action that, when run, makes its owner's handler execute command 3.
 */
package de.telnetec.ports;

class PortStepAction extends PortGlobals.Action
{
    final PortControl owner;

    PortStepAction(PortControl owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.handler.execute(3);
    }
}
