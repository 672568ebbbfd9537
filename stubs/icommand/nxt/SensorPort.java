// Stand-in for the icommand LEGO NXT library (icommand.nxt.SensorPort): the four sensor ports.
package icommand.nxt;

public class SensorPort {

    public static final SensorPort S1 = new SensorPort(0);
    public static final SensorPort S2 = new SensorPort(1);
    public static final SensorPort S3 = new SensorPort(2);
    public static final SensorPort S4 = new SensorPort(3);

    private int id;

    private SensorPort(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
