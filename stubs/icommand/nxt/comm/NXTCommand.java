// Stand-in for the icommand LEGO NXT library (icommand.nxt.comm.NXTCommand): the link to a
// simulated brick. It keeps what the brick would hold: the commands sent (motor changes, tones)
// and the readings of the sensors on ports S1..S4, which setReading puts in place of the world.
package icommand.nxt.comm;

import java.util.ArrayList;
import java.util.List;

public class NXTCommand {

    private static NXTCommand singleton;
    private static boolean verify;
    private final List<String> commands = new ArrayList<String>();
    private final int[] readings = { 0, 0, 0, 255 };

    private NXTCommand() {
    }

    public static synchronized NXTCommand getSingleton() {
        if (singleton == null)
            singleton = new NXTCommand();
        return singleton;
    }

    public static void setVerify(boolean verify) {
        NXTCommand.verify = verify;
    }

    public void playTone(int frequency, int duration) {
        command("tone " + frequency + " " + duration);
    }

    /** Records a command the brick received. */
    public synchronized void command(String c) {
        commands.add(c);
    }

    /** The commands received so far, oldest first. */
    public synchronized List<String> getCommands() {
        return new ArrayList<String>(commands);
    }

    /** What the sensor on the port (0 for S1 .. 3 for S4) measures from now on. */
    public synchronized void setReading(int port, int value) {
        readings[port] = value;
    }

    public synchronized int getReading(int port) {
        return readings[port];
    }
}
