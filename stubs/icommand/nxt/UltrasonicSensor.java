// Stand-in for the icommand LEGO NXT library (icommand.nxt.UltrasonicSensor): reads the distance in
// cm the simulated brick holds for its port (NXTCommand.setReading); 255, the sensor's value for
// "nothing in range", until one is set.
package icommand.nxt;

import icommand.nxt.comm.NXTCommand;

public class UltrasonicSensor extends I2CSensor {

    public UltrasonicSensor(SensorPort port) {
        super(port, (byte) 0x02);
    }

    public int getDistance() {
        return NXTCommand.getSingleton().getReading(port.getId());
    }
}
