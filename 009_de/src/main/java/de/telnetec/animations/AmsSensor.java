/*
 * Lazily creates one shared AMSReader and refills a single static three-element array on each
 * read, so both methods hand every caller the same array.
 */
package de.telnetec.animations;

import de.telnetec.mac.AMSReader;

/** 
 *  read acceleration sensor data
 */
public class AmsSensor {
 
  private static AMSReader reader;
  private static int []data=new int [3];
  
  public static boolean readAmsData() {
    if (reader==null) reader=new AMSReader();
    return reader.getAmsData(data);
  }
  public static int []requireAmsData() {
    if (reader==null) reader=new AMSReader();
    if (!reader.getAmsData(data))
      throw new IllegalStateException("cannot read AMS sensor");
    return data;
  }
}
