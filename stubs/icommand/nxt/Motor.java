// Stand-in for the icommand LEGO NXT library (icommand.nxt.Motor): the three motor ports A, B, C of
// a simulated brick. A running motor turns at its speed (degrees per second), so its tacho count
// advances with time; rotate turns it by a given angle at once.
package icommand.nxt;

import icommand.nxt.comm.NXTCommand;

public class Motor {

    public static final Motor A = new Motor('A');
    public static final Motor B = new Motor('B');
    public static final Motor C = new Motor('C');

    private char id;
    private int speed = 360;
    // 1 forward, -1 backward, 0 floating
    private int direction;
    /** tacho count when direction or speed last changed, and the time of that change (ms) */
    private double tacho;
    private long since = System.currentTimeMillis();

    private Motor(char id) {
        this.id = id;
    }

    /** Brings the count up to now before the motion changes. */
    private synchronized void settle() {
        long now = System.currentTimeMillis();
        tacho += direction * speed * (now - since) / 1000.0;
        since = now;
    }

    public synchronized void setSpeed(int speed) {
        settle();
        this.speed = speed;
        NXTCommand.getSingleton().command("motor " + id + " speed " + speed);
    }

    public int getSpeed() {
        return speed;
    }

    public synchronized void forward() {
        settle();
        direction = 1;
        NXTCommand.getSingleton().command("motor " + id + " forward");
    }

    public synchronized void backward() {
        settle();
        direction = -1;
        NXTCommand.getSingleton().command("motor " + id + " backward");
    }

    public synchronized void flt() {
        settle();
        direction = 0;
        NXTCommand.getSingleton().command("motor " + id + " float");
    }

    public synchronized void stop() {
        flt();
    }

    /** Turns the motor by angle degrees and leaves it standing. */
    public synchronized void rotate(int angle) {
        settle();
        direction = 0;
        tacho += angle;
        NXTCommand.getSingleton().command("motor " + id + " rotate " + angle);
    }

    public synchronized boolean isMoving() {
        return direction != 0;
    }

    /** 1 forward, -1 backward, 0 standing */
    public synchronized int getDirection() {
        return direction;
    }

    public synchronized int getTachoCount() {
        settle();
        return (int) Math.round(tacho);
    }

    public synchronized void resetTachoCount() {
        settle();
        tacho = 0;
    }
}
