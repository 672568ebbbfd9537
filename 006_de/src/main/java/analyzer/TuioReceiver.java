package analyzer;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCPortIn;
import com.mlawrie.yajtl.TUIOCursor;
import com.mlawrie.yajtl.TUIOEvent;

import java.util.Vector;

/**
 * Receives TUIO cursor messages over OSC on port 3333 and keeps the list of cursors currently
 * present.
 */
public final class TuioReceiver
{
    /**
     * Guarded by synchronizing on the vector itself. TuioMessageListener calls the event listener
     * while holding this lock.
     */
    Vector<TUIOCursor> cursors;  // set of cursors currently on screen
    int width, height;

    private OSCPortIn oscPort;     // port to receive messages from
    private OSCListener oscListener;
    private int port;

    TUIOEvent eventListener = null;

    /** 
     * Sets the event listener, calling methods on update, creation
     * and deletion of TuioCursor objects.
     *   
     * @param listener the listener
     */
    public final void setEventListener(TUIOEvent listener)
    {
        eventListener = listener;
    }
    
    public TuioReceiver(int width, int height)
    {
        cursors = new Vector<TUIOCursor>();
        port    = 3333;
        // Incoming normalized coordinates are multiplied by these sizes.
        this.width  = width;   // set view size in pixels
        this.height = height;

        if (oscPort != null)
        {
            oscPort.stopListening();
            oscPort.close();
        }
        
        oscPort = new OSCPortIn(port);        
        oscListener = new TuioMessageListener(this);
        oscPort.addListener("/tuio/2Dcur", oscListener);
        oscPort.startListening();
    }       


    public final void stop()
    {
        // After stop, oscPort is null, so stop must be called only once.
        oscPort.stopListening();
        try { Thread.sleep(10); } 
        catch (InterruptedException e) { e.printStackTrace(); }
        oscPort.close();
        oscPort = null;
    }
}
