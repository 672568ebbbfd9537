/*
 * Drag job taken from a JobCache pool. execute() passes the drag to the mode unless the port
 * itself consumes the mouse event, and recycle() returns the job to the pool.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

public class PointDragMode extends AbstractPortTool {
    private static JobCache pool = new JobCache( new JobFactory(){
            public Job create(){
                return new PointDragMode();
            }
        },50,200);

    private PointDragMode(){}

    public static Job create(Mode mode, MouseEvent e, Vec p, ViewPort port)
    {
      // throttle job creation during fast drags
        if (pool.getInUse()>10) {
            return null;
        }
        PointDragMode pt=(PointDragMode)pool.acquire(); 
        pt.begin(mode, e, p, port);
        return pt;
    }

    public void recycle() {
        pool.release(this);
    }

    public void execute() {
        if (!port.consumesEvent(mouseEvent))
            super.mode.drag(mouseEvent, position, port);
    }
}
