/*
 * Wraps a native AMSReader as a process-wide motion sensor with a throttled reading buffer.
 * initialize must run first: it creates the reader once, stores its type in state and picks sign
 * and divisor for later scaling. readValues then refreshes the shared three-element array at most
 * every 200 ms, scales it and returns it.
 */
package de.telnetec.animations;

import de.telnetec.mac.AMSReader;

public final class AmsSensor {
    
    private static AMSReader sensor;
    private static int[] values = new int[3];
    
    private static int state = 0;
    private static long lastReadTime = 0;
    
    private static int sign;
    private static int divisor;

    public static boolean initialize() {
        if (sensor == null) {
            try {
                sensor = new AMSReader();
            } catch (java.lang.UnsatisfiedLinkError e) {
                System.err.println("Cannot link AMS library");
                return false;
            } catch (java.lang.NoClassDefFoundError e) {
                System.err.println("No Class def found");
                return false;
            }
        }

        state = sensor.getAmsType();

        switch (state) {
        case 1:
            sign = -1;
            divisor = 50; 
            break;
        default:
            sign = 1;
            divisor = 256; 
            break;
        }

        if (state == 0) 
            return false;
        else
            return true;
    }

    public static int[] readValues() {
        long currentTime = System.currentTimeMillis();
        // Calls within 200 ms of the last read get the cached buffer; lastReadTime starts at 0, so
        // the first call reads.
        if (state == 0 || currentTime - lastReadTime <= 200) 
            return values;
        
        lastReadTime = currentTime;
        
        if (!sensor.getAmsData(state, values)) {
            state = 0;
            
            throw new IllegalStateException("cannot read AMS sensor");
        } else {
            // Multiplying before dividing keeps integer precision: with type 1, a raw 25 becomes
            // 256*25/50 = 128, while with divisor 256 the value comes back unchanged.
            values[0] = 256 * values[0]/divisor;
            values[2] = sign * values[2];
        }
        
        return values;
    }
}
