/*
 * Variant of OpenPort limited to Euclidean and spherical views; it switches each new view to polar
 * before its frame opens and appends .polar to the id.
 */
package de.telnetec.actions;

import de.telnetec.ports.View;

/**
 * Create a polar port.
 */
public class OpenPolarPort extends OpenPort {

  private static final String[] portNames2 = { "EuclideanPort", "SphericalPort" };

  public static String[] legalParameters() {
    return portNames2;
  }

  @Override
  void configure(View port) {
    port.setPolar(true);
  }

  @Override
  public String getId() {
    return "openPort."+portClass.getName()+".polar";
  }
}
