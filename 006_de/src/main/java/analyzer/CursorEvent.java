package analyzer;

import de.telnetec.api.CursorInfo;

/** Pooled event that passes a CursorInfo on to its controller. */
public final class CursorEvent extends PooledEvent
{
    /**
     * Events are reused: obtain takes one from this pool, and release returns it.
     */
    private static ObjectPool pool = new ObjectPool(new CursorEventFactory(), 50, 200);

    private CursorInfo info;
    /**
     * The info's event type when the event was obtained. The listener changes the same info in
     * place for later events of the cursor, so the type is kept here.
     */
    private int eventType;
    

    @Override
    public final void release()
    {
        pool.release(this);
    }

    
    public static Task obtain(CursorInfo info)
    {
        CursorEvent event = (CursorEvent) pool.acquire();
        // info is overwritten each time an event is obtained, so a released event must not be used
        // again.
        event.info        = info;
        event.eventType   = info.getEventType();
        return event;
    }

        
    @Override
    public final void dispatch()
    {
        // 1 means added and 3 means removed; any other value, including 2, is handled as a move.
        switch (eventType)
        {
            case 1: // cursor added
                info.getController().cursorAdded(info);
                break;

            case 3: // cursor removed
                info.getController().cursorRemoved(info);
                break;

            default:
                info.getController().cursorMoved(info);
                break;
        }

    }
}
