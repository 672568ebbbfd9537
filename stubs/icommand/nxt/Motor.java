// Stand-in for the icommand LEGO NXT library (icommand.nxt.Motor): the three motor ports A, B, C.
// Speed and direction are kept, but without a brick no motor turns.
package icommand.nxt;

import icommand.nxt.comm.NXTCommand;

public class Motor {

    public static final Motor A = new Motor('A');
    public static final Motor B = new Motor('B');
    public static final Motor C = new Motor('C');

    private char id;
    private int speed;
    // 1 forward, -1 backward, 0 floating
    private int direction;

    private Motor(char id) {
        this.id = id;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void forward() {
        direction = 1;
        NXTCommand.getSingleton().notConnected();
    }

    public void backward() {
        direction = -1;
        NXTCommand.getSingleton().notConnected();
    }

    public void flt() {
        direction = 0;
        NXTCommand.getSingleton().notConnected();
    }
}
