// Stand-in for the icommand LEGO NXT library (icommand.nxt.I2CSensor): a digital sensor on a port
// of the simulated brick.
package icommand.nxt;

public class I2CSensor {

    protected SensorPort port;
    protected byte address;

    public I2CSensor(SensorPort port, byte address) {
        this.port = port;
        this.address = address;
    }
}
