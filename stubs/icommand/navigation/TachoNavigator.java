// Stand-in for the icommand LEGO NXT library (icommand.navigation.TachoNavigator): a two-wheeled
// robot that tracks its pose from the wheels' tacho counts. Without a brick the wheels never turn,
// so the pose stays where it started (x = y = 0, angle 0).
package icommand.navigation;

import icommand.nxt.Motor;
import icommand.nxt.comm.NXTCommand;

public class TachoNavigator {

    private double wheelDiameter;
    private double trackWidth;
    private Motor left;
    private Motor right;
    private boolean reverse;
    private float x;
    private float y;
    private float angle;

    public TachoNavigator(double wheelDiameter, double trackWidth, Motor left, Motor right, boolean reverse) {
        this.wheelDiameter = wheelDiameter;
        this.trackWidth = trackWidth;
        this.left = left;
        this.right = right;
        this.reverse = reverse;
    }

    public void setSpeed(int speed) {
        left.setSpeed(speed);
        right.setSpeed(speed);
    }

    public void travel(int distance) {
        NXTCommand.getSingleton().notConnected();
    }

    public void rotate(int angle) {
        NXTCommand.getSingleton().notConnected();
    }

    public void goTo(double x, double y) {
        NXTCommand.getSingleton().notConnected();
    }

    public void stop() {
        left.flt();
        right.flt();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getAngle() {
        return angle;
    }
}
