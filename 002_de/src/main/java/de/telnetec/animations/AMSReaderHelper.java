package de.telnetec.animations;

import de.telnetec.mac.AMSReader;

public class AMSReaderHelper {

    /** The AMSReader element. */
    private static AMSReader amsReader = null;

    /** Array to hold the ams data. */
    private static int[] amsData = new int[3];

    /** The type of the ams sensor. */
    private static int type = 0;

    /** The last request to the ams sensor. */
    private static long last = 0;

    /** The minimum number of milliseconds between two reads of the AMS sensor. */
    public static final int PROBE_INTERVAL = 200;

    /** Set the z faktor. */
    private static int zfaktor;

    /** Set the maximal value of the ams sensor. */
    private static int max;

    /**
     * Returns <code>true</code> if the AMS sensor can be used, <code>false</code> otherwise.
     *
     * @return  <code>true</code> if the AMS sensor can be used, <code>false</code> otherwise.
     */
    public static boolean isAmsUsable() {
        // The reader is created only once. If the native library or class cannot be loaded, it
        // stays null, so the next call tries again.
        if (amsReader == null) {
            try {
                amsReader = new AMSReader();
            }
            catch(UnsatisfiedLinkError ule) {
                System.err.println("Cannot link AMS library");
                return false;
            }
            catch(NoClassDefFoundError ncd) {
                System.err.println("No Class def found");
                return false;
            }

        }

        // The type is read again on every call, and it sets how getAmsData scales the first axis
        // and signs the third.
        type = amsReader.getAmsType();
        switch (type) {
        case 1:
            zfaktor = -1;
            max = 50;
            break;
        default:
            zfaktor = 1;
            max = 256;
            break;
        }

        // Type 0 means no sensor. getAmsData then returns the array unchanged without reading.
        return type != 0;
    }

    /**
     * Returns the AMS data as a three field int array.
     *
     * @return  the AMS data as a three field int array.
     */
    public static int[] getAmsData() {
        long now = System.currentTimeMillis();
        // The sensor is read at most once per PROBE_INTERVAL. Calls in between get the same shared
        // array with the previous values.
        if ((type != 0) && (now - last > PROBE_INTERVAL)) { // only if more than 200ms gone
            last = now;
            if (amsReader.getAmsData(type, amsData)) {
                // This rescales to a 0..256 range. For type 1 (max 50), a reading of 25 gives
                // 256*25/50 = 128.
                amsData[0] = 256 * amsData[0] / max;
                amsData[2] *= zfaktor;

            } else {
                // A failed read turns the sensor off until isAmsUsable is called again.
                type = 0; // switches off the AMS sensor
                throw new IllegalStateException("cannot read AMS sensor");
            }
        }
        return amsData;
    }
}
