// Stand-in for the icommand LEGO NXT library (icommand.nxt.LightSensor). Without a brick no light
// is measured, so the reading is 0 percent.
package icommand.nxt;

import icommand.nxt.comm.NXTCommand;

public class LightSensor {

    private SensorPort port;

    public LightSensor(SensorPort port) {
        this.port = port;
        NXTCommand.getSingleton().notConnected();
    }

    public int getLightPercent() {
        return 0;
    }
}
