package de.telnetec.strokes;

import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import org.apache.log4j.Logger;

/**
 * A screen point with a timestamp, drawn from a static pool of 100 preallocated instances so that
 * drawing allocates little. getOne pops from the top of the stack and overwrites the fields, and
 * returnOne pushes back while there is room. When the pool runs low, a low-priority thread adds
 * fresh objects over time while callers get new instances directly.
 */
public class StrokePt {
    private static final Logger cat=Logger.getLogger(StrokePt.class);
    private int x,y;
    private long time;

    // Speicherverwaltung ...
    private static StrokePt[] cache;
    private static int cache_idx;
    private static final int N_ELEM=100;
    
    private static int retr = 0;
    private static Thread filler;
    static {
        cache = new StrokePt[N_ELEM];
        // cache_idx is the index of the top usable slot, so 99 means the pool is full.
        cache_idx=N_ELEM-1;
        for (int i=0; i<N_ELEM; i++)
            cache[i] = new StrokePt();
    }
    public static StrokePt getOne(int x, int y, long time) {
        if (cat.isDebugEnabled()) { 
            retr++;
        
            if (retr % 50 == 0)
                cat.debug(""+retr+" retrievals. cache level: "+(cache_idx+1)+" of "+N_ELEM);
        }
        StrokePt out;
        synchronized(cache) {
            // Slot 0 is never taken here, so a full pool serves 99 calls before the fallback.
            if (cache_idx>0) {
                out=cache[cache_idx--];
            }
            else { 
                // cache exhausted: refill it slowly in a background thread
                if (filler == null) {
                    filler = new Thread(new Runnable() {
                            public void run() {
                                long t1 = 0;
                                if (cat.isDebugEnabled())
                                    t1 = System.currentTimeMillis();
                                for (int i=0; i<N_ELEM; i++) {
                                    try {
                                        // The 30 ms pauses spread the 100 allocations over roughly
                                        // three seconds.
                                        Thread.sleep(30); // spread the allocations over time
                                    } catch (InterruptedException unused) {}
                                    // returnOne drops these once the pool is full again, so extras
                                    // simply become garbage.
                                    returnOne(new StrokePt());
                                }
                                if (cat.isDebugEnabled()) {
                                    long t2 = System.currentTimeMillis();
                                    long t = t2 - t1;
                                    cat.debug("inserted "+N_ELEM+" new objects in "+t+"ms.");
                                }
                                synchronized(cache) { filler = null; }
                            }
                        });
                    filler.setPriority(Thread.MIN_PRIORITY);
                    filler.start();
                }
                out=new StrokePt();
                cat.debug("StrokePt-cache empty.");
            }
        }
        // The object has already left the pool, so its fields can be set outside the lock.
        out.x=x;
        out.y=y;
        out.time=time;
        return out;
    }

    public static void returnOne(StrokePt pt) {
        synchronized(cache) {
            // A point returned to a full pool is not stored.
            if (cache_idx<N_ELEM-1) 
                cache[++cache_idx]=pt;
        }
    }
    /**
     * A private constructor, so points come only from getOne.
     */
    private StrokePt() {}

    public int getX() {return x;}
    public int getY() {return y;}
    public long getTime() {return time;}

    public void toVec(ViewPort port, Vec vec) {
        port.toVec(x,y,vec);
    }

    public Vec toVec(ViewPort port) {
        Vec ret=new Vec(0.0, 0.0, 0.0);
        port.toVec(x,y,ret);
        return ret;
    }

    /**
     * Uses integer math; a point at (3,4) gives 25 from the origin.
     */
    public int distSquared(int ox,int oy) {
        return (x-ox)*(x-ox)+(y-oy)*(y-oy);
    }

    public double distSquared(StrokePt other) {
        return distSquared(other.x, other.y);
    }

    public String toString() {
        StringBuffer sb=new StringBuffer();
        sb.append("(");
        sb.append(x);
        sb.append(",");
        sb.append(y);
        sb.append(") @ ");
        sb.append(time);
        return sb.toString();
    }
    public Point2D getPoint2D() {
        return new Point2D(x,y);
    }
}
