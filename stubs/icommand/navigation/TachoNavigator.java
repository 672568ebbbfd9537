// Stand-in for the icommand LEGO NXT library (icommand.navigation.TachoNavigator): a two-wheeled
// robot of a simulated brick. travel and rotate turn the wheel motors by the matching angles
// (wheel diameter and track width as given) and move the pose (x, y, heading in degrees from
// the x axis) along; goTo turns towards the target and travels there.
package icommand.navigation;

import icommand.nxt.Motor;

public class TachoNavigator {

    private double wheelDiameter;
    private double trackWidth;
    private Motor left;
    private Motor right;
    private boolean reverse;
    private double x;
    private double y;
    private double angle;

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

    /** wheel turn in degrees for a way of the given length */
    private int wheelAngle(double distance) {
        return (int) Math.round((reverse ? -1 : 1) * distance / (Math.PI * wheelDiameter) * 360.0);
    }

    public void travel(int distance) {
        travel((double) distance);
    }

    private synchronized void travel(double distance) {
        int a = wheelAngle(distance);
        left.rotate(a);
        right.rotate(a);
        x += distance * Math.cos(Math.toRadians(angle));
        y += distance * Math.sin(Math.toRadians(angle));
    }

    /** Turns on the spot, counter-clockwise for positive angles. */
    public synchronized void rotate(int angle) {
        rotate((double) angle);
    }

    private void rotate(double angle) {
        int a = wheelAngle(Math.PI * trackWidth * angle / 360.0);
        left.rotate(-a);
        right.rotate(a);
        this.angle += angle;
    }

    public synchronized void goTo(double x, double y) {
        double dx = x - this.x;
        double dy = y - this.y;
        double turn = Math.toDegrees(Math.atan2(dy, dx)) - angle;
        turn = turn - 360.0 * Math.floor((turn + 180.0) / 360.0);
        rotate(turn);
        travel(Math.hypot(dx, dy));
    }

    public void stop() {
        left.flt();
        right.flt();
    }

    public synchronized float getX() {
        return (float) x;
    }

    public synchronized float getY() {
        return (float) y;
    }

    public synchronized float getAngle() {
        return (float) angle;
    }
}
