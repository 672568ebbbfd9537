/*
 * Key job taken from a shared JobCache pool: create() acquires an instance and loads the mode and
 * event, execute() passes the event to the mode's keyPressed, and recycle() returns the instance
 * to the pool.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.modes.Mode;

import java.awt.event.KeyEvent;

public class KeyPortMode extends KeyPortBase {
    private static JobCache pool = new JobCache(new JobFactory() {
        public Job create() {
            return new KeyPortMode();
        }                        
    });
        
    private KeyPortMode() {        
    }

    public static Job create(Mode mode, KeyEvent e) {
        KeyPortBase result = (KeyPortBase) pool.acquire();
        result.begin(mode, e);
        
        return result;
    }

    public void recycle() {
        pool.release(this);
    }

    public void execute() {
        super.mode.keyPressed(keyEvent);
    }
}
