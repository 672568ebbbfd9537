/*
 * Loads the Jilt native library, asks it for the AMS sensor type, and, when the type is nonzero,
 * prints the three values the native read fills in.
 */
package de.telnetec.mac;

public class AMSReader {
  static {
    System.loadLibrary("Jilt");
  }

  public native int getAmsType();
  public native boolean getAmsData(int type, int data[]);
  
  public static void main(String args[]) {
    System.out.println("Reading the AMS sensor...");
    
    // The native read fills these three slots, which are printed as X, Y and Z.
    int data[] = new int[3];   

    AMSReader newjni = new AMSReader();
    
    int type = newjni.getAmsType();
    
    System.out.println("Type of AMS sensor is " + type);
    
    // A type of 0 skips the data read entirely.
    if (type != 0) {
        if (newjni.getAmsData(type, data)) {
            System.out.println("X: " + data[0] + ", Y: " + data[1] + ", Z:" + data[2]);
        } else {
            System.out.println("Could not read AMS sensor data");
        }
    }
  }
}
