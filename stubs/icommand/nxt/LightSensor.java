// Stand-in for the icommand LEGO NXT library (icommand.nxt.LightSensor): reads the light level the
// simulated brick holds for its port (NXTCommand.setReading), in percent.
package icommand.nxt;

import icommand.nxt.comm.NXTCommand;

public class LightSensor {

    private SensorPort port;

    public LightSensor(SensorPort port) {
        this.port = port;
    }

    public int getLightPercent() {
        return NXTCommand.getSingleton().getReading(port.getId());
    }
}
