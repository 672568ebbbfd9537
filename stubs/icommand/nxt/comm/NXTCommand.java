// Stand-in for the icommand LEGO NXT library (icommand.nxt.comm.NXTCommand). No NXT brick can be
// reached here: the connection stays closed and every command to the brick is dropped, with one
// message on the first try.
package icommand.nxt.comm;

public class NXTCommand {

    private static NXTCommand singleton;
    private static boolean verify;
    private boolean warned;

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
        notConnected();
    }

    /**
     * Called by the other stand-in classes before a command would go to the brick.
     */
    public synchronized void notConnected() {
        if (!warned) {
            warned = true;
            System.err.println("NXT: no NXT brick connected, commands are dropped");
        }
    }
}
