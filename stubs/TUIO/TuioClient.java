// Stand-in for the TUIO Java client library (TUIO.TuioClient). No TUIO receiver is available
// here: connect() opens nothing and no events are ever delivered.
package TUIO;

import java.util.Vector;

public class TuioClient {

    private int port;
    private Vector<TuioListener> listeners = new Vector<TuioListener>();

    public TuioClient(int port) {
        this.port = port;
    }

    public void connect() {
        System.err.println("TUIO: no TUIO receiver available, port " + port + " not opened");
    }

    public void disconnect() {
    }

    public void addTuioListener(TuioListener listener) {
        listeners.addElement(listener);
    }

    public void removeTuioListener(TuioListener listener) {
        listeners.removeElement(listener);
    }
}
