// Stand-in for the TUIO Java client library (TUIO.TuioCursor): one touch point with normalized
// coordinates (0..1) and its state (0 added .. 4 removed).
package TUIO;

public class TuioCursor {

    private int cursorID;
    private float x;
    private float y;
    private int state;

    public TuioCursor(int cursorID, float x, float y, int state) {
        this.cursorID = cursorID;
        this.x = x;
        this.y = y;
        this.state = state;
    }

    public int getCursorID() {
        return cursorID;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getTuioState() {
        return state;
    }
}
