// Stand-in for the icommand LEGO NXT library (icommand.nxt.UltrasonicSensor). Without a brick no
// echo comes back, so the distance is 255, the sensor's value for "nothing in range".
package icommand.nxt;

public class UltrasonicSensor extends I2CSensor {

    public UltrasonicSensor(SensorPort port) {
        super(port, (byte) 0x02);
    }

    public int getDistance() {
        return 255;
    }
}
