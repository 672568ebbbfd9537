package analyzer;

import com.leapmotion.leap.Controller;
import com.leapmotion.leap.Frame;
import com.leapmotion.leap.Listener;
import com.leapmotion.leap.Pointable;
import com.leapmotion.leap.PointableList;

import de.telnetec.Application;
import de.telnetec.api.CursorInfo;

import java.util.HashMap;
import java.util.HashSet;

/** 
 * The Leap listener adds a new CursorInfo for each newly detected pointable
 * and removes it when the pointable is gone.
 */
public final class LeapInputListener extends Listener
{
    /**
     * Pointable id mapped to its CursorInfo, for every pointable seen in earlier frames and not
     * yet gone.
     */
    private HashMap<Integer, CursorInfo> cursorInfos = new HashMap<Integer, CursorInfo>();
    private HashSet<Integer> staleIds = new HashSet<Integer>();

    
    public final void onConnect(Controller controller)
    {
        System.err.println("LEAP connected");
    }

        
    public final void onDisconnect(Controller controller)
    {
        System.err.println("LEAP disconnected");
    }

    
    public final void onFrame(Controller controller)
    {
        Frame frame = controller.frame();
        // Invalid frames are skipped entirely, so no cursor is removed on them.
        if (!frame.isValid()) 
            return;

        // Starts as every known id. Each pointable in this frame removes its own id, so the ids
        // left over are the pointables that vanished.
        staleIds.clear();
        staleIds.addAll(cursorInfos.keySet());
        
        PointableList pointables = frame.pointables();
        for (Pointable pointable : pointables)
        {
            staleIds.remove(pointable.id());
            if (cursorInfos.containsKey(pointable.id()))
            {
                System.err.println("Moved " + pointable);
            }
            else
            {
                Application app = Application.getInstance();
                for (Object o : app.getControllers())
                {
                    // controllers are not hit tested yet
                }
                // event type 1: cursor added
                cursorInfos.put(pointable.id(), new CursorInfo(null, null, null, 0L, null, null, 1));
                System.err.println("DOWN  " + pointable);
            }
        }
        
        // all the cursors that are not in the current event are to be removed...
        for (int id : staleIds)
        {
            CursorInfo info = cursorInfos.get(id);
            System.err.println("UP " + pointables);
            // Removing from cursorInfos is allowed here because the loop iterates staleIds, a
            // separate set.
            cursorInfos.remove(id);
        }
    }

}
