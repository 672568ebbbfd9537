package analyzer;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCMessage;
import com.mlawrie.yajtl.TUIOCursor;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/** A Listener that registers for /tuio/2Dcur messages. */
final class TuioMessageListener implements OSCListener
{
    private TuioReceiver owner;
    
    TuioMessageListener(TuioReceiver owner)
    {
        this.owner = owner;
    }

    public final void acceptMessage(Date time, OSCMessage message)
    {
        // args[0] must be the command string, so a message with no arguments cannot be processed.
        Object[] args = message.getArguments(); // the first argument is the command
        String cmd = (String) args[0];
        String addr = message.getAddress();
        if (addr.equals("/tuio/2Dcur"))
        {
            if (cmd.equals("set"))
            {
                synchronized (owner.cursors)
                {
                    // For "set", args 1 to 3 are the id (Integer) and x and y (Float). x and y are
                    // scaled by the receiver size, e.g. 0.25 × 1024 = 256.
                    long id = ((Integer) args[1]).longValue(); // will always arrive as an integer                        
                    float x = ((Float) args[2]).floatValue() * ((float) owner.width);
                    float y = ((Float) args[3]).floatValue() * ((float) owner.height);
                    
                    // check if there is a cursor by this id
                    boolean cursorFound = false;
                    Enumeration e = owner.cursors.elements();
                    while (e.hasMoreElements())
                    {   
                        TUIOCursor cursor = (TUIOCursor) e.nextElement();
                        
                        // if this cursor has the id, stop checking
                        if (cursor.id() == id)
                        {
                            // A move event is sent only when the position changed, but signalMoved
                            // runs either way.
                            if (cursor.x() != x || cursor.y() != y)
                            {
                                cursor.signalMoved(x, y);
                                
                                if (owner.eventListener != null)                                    
                                    owner.eventListener.moveCursorEvent(cursor);
                            }
                            else
                            {
                                cursor.signalMoved(x, y);
                            }
                            
                            cursorFound = true;
                            break;
                        }
                    }
                    
                    // if no cursor found, make a new one and add it
                    if (!cursorFound)
                    {
                        // An unknown id creates a cursor and reports it as new.
                        TUIOCursor cursor = new TUIOCursor(x, y, id);
                        owner.cursors.add(cursor);
                        
                        if (owner.eventListener != null)
                            owner.eventListener.newCursorEvent(cursor);
                    }
                }
            }
            else if (cmd.equals("alive"))
            {
                // "alive" lists every id still present. Cursors not listed are reported removed
                // and then dropped from the list.
                synchronized (owner.cursors)
                {
                    // first set all cursors to died
                    Enumeration e = owner.cursors.elements();
                    while (e.hasMoreElements())
                        ((TUIOCursor) e.nextElement()).alive(false);
                    
                    // then mark the listed ones alive
                    for (int i = 1; i < args.length; i++)
                    {
                        long id = ((Integer) args[i]).longValue();
                        
                        // find the cursor with that id in our list
                        // of cursors and update live flag
                        e = owner.cursors.elements();
                        while (e.hasMoreElements())
                        {   
                            TUIOCursor cursor = (TUIOCursor) e.nextElement();
                            if (cursor.id() == id)
                                cursor.alive(true);
                        }
                    }
                    
                    // then inform about all removed items; iterate over a copy
                    // as dead cursors are removed from the list
                    e = new Vector<TUIOCursor>(owner.cursors).elements();
                    while (e.hasMoreElements())
                    {   
                        TUIOCursor cursor = (TUIOCursor) e.nextElement();
                        if (!cursor.alive())
                        {
                            if (owner.eventListener != null)
                                owner.eventListener.removeCursorEvent(cursor);
                            
                            // and finally throw away all dead cursors
                            owner.cursors.remove(cursor);
                        }
                    }
                }
            }
            else if (cmd.equals("fseq"))
            {
                // frame sequence ids are not used
            }
        }
    }

}
