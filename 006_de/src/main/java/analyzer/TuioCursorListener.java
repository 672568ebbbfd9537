package analyzer;

import com.mlawrie.yajtl.TUIOCursor;
import com.mlawrie.yajtl.TUIOEvent;

import de.telnetec.Application;
import de.telnetec.api.CursorInfo;
import de.telnetec.controls.PortContext;
import de.telnetec.math.Vec;
import de.telnetec.modes.ModeBase;
import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Turns TUIO cursor callbacks into CursorEvents for a controller. It keeps one CursorInfo per
 * cursor id from add until remove.
 */
public final class TuioCursorListener implements TUIOEvent 
{
    private static Logger log = Logger.getLogger("de.telnetec.ports.tuioIsRunning");
    
    // maps from cursor id to cursor info
    private HashMap<Long, CursorInfo> cursorInfos = new HashMap<Long, CursorInfo>();


    @Override
    public final void newCursorEvent(TUIOCursor cursor)
    {
        // coordinates of the mouse relative to the vp
        Point mouse = null;

        PortContext controller = null;

        Vec pos  = null;
        ViewPort vp   = null;
        
        Application app = Application.getInstance();
        float x = cursor.x();
        float y = cursor.y();
        
        // When frontmost is off, x and y are taken as screen pixels and hit tested against each
        // viewport's on-screen rectangle. When it is on, they are scaled by the active viewport's
        // size, e.g. 0.5 × width 800 = 400.
        if (!Application.tuioUseFrontmost)
        {
            // frontmost == false:
            // use the view port that is at that position.
            for (Iterator it = app.getControllers().iterator(); it.hasNext();)
            {
                PortContext candidate = (PortContext) it.next();
                vp = candidate.getViewPort();
                
                Point pos2  = vp.getLocationOnScreen();
                Dimension size = vp.getSize(); 
                
                Rectangle r    = new Rectangle(pos2, size);
                // The first viewport that contains the point wins. If none does, controller stays
                // null and the cursor is not tracked, so its later move and remove callbacks are
                // ignored.
                if (r.contains(x, y))
                {
                    pos = new Vec();
                    mouse = new Point((int) (x - pos2.getX()), 
                                      (int) (y - pos2.getY()));
                    vp.pointToWorld(mouse, pos);
                    controller = candidate;

                    break;
                }
            }
        }
        else
        {
            controller = app.getActiveController();
            vp = controller.getViewPort();
            
            // position on current view port
            float mx = x * vp.getWidth();
            float my = y * vp.getHeight();
            mouse = new Point((int) mx, (int) my);                        
            pos = new Vec();
            vp.pointToWorld(mouse, pos);
        }

        log.debug(controller);
        
        if (controller != null)
        {
            Long cursorId = cursor.id();
            log.debug("Add "  +cursorId);
            // event type 1: cursor added
            CursorInfo cursorInfo = new CursorInfo(vp, 
                                                   pos, 
                                                   mouse, 
                                                   cursor.id(),
                                                   (ModeBase) vp.dispatcher.drawingTarget.mode,
                                                   controller, 1);

            // A repeated id replaces the earlier entry.
            cursorInfos.put(cursorId, cursorInfo);

            // add the event to the dispatcher later...
            Application.dispatcher.dispatchEvent(CursorEvent.obtain(cursorInfo));
        }
    }

    
    @Override
    public final void moveCursorEvent(TUIOCursor cursor)
    {
        long id = cursor.id();
        log.debug("Update "+id);
        CursorInfo cursorInfo = cursorInfos.get(id);
        if (cursorInfo != null)
        {
            Vec pos = null;
            Point mouse;

            float x = cursor.x();
            float y = cursor.y();
            
            // mx / my are the coordinates of the mouse relative to the vp
            if (Application.tuioUseFrontmost)
            {
                // Moves are mapped through the viewport stored when the cursor was added, so
                // coordinates may fall outside that viewport.
                ViewPort vp = cursorInfo.getViewPort();

                // position on current view port
                float mx = x * vp.getWidth();
                float my = y * vp.getHeight();
                mouse = new Point((int) mx, (int) my);                        
                pos = new Vec();
                vp.pointToWorld(mouse, pos);
            }
            else
            {
                ViewPort vp = cursorInfo.getViewPort();
                
                Point pos2  = vp.getLocationOnScreen();
                pos = new Vec();
                mouse = new Point((int) (x - pos2.getX()), 
                                  (int) (y - pos2.getY()));
                vp.pointToWorld(mouse, pos);
            }
            
            // update cursorInfo, event type 2: cursor moved
            cursorInfo.setPosition(pos);
            cursorInfo.setMouse(mouse);
            // The same CursorInfo is updated in place and passed with every event of this cursor.
            // An event handled after a later update sees the newer values, but is still dispatched
            // by the event type it was queued with.
            cursorInfo.setId(cursor.id());
            cursorInfo.setEventType(2);
            
            // add the event to the dispatcher later...
            Application.dispatcher.dispatchEvent(CursorEvent.obtain(cursorInfo));
        }
    }
    

    @Override
    public final void removeCursorEvent(TUIOCursor cursor)
    {
        long id = cursor.id();
        log.debug("Remove"+id);
        CursorInfo cursorInfo = cursorInfos.get(id);
        if (cursorInfo != null)
        {
            // event type 3: cursor removed
            cursorInfo.setId(cursor.id());
            cursorInfo.setEventType(3);

            // add the event to the dispatcher later...
            Application.dispatcher.dispatchEvent(CursorEvent.obtain(cursorInfo));
            // The entry is removed only after the event is queued, so the remove event still
            // carries the info.
            cursorInfos.remove(cursor.id());
        }
    }
}
