/*
 * Empty box metrics that carry only the ascent given to the constructor.
 */
package de.telnetec.toolkit;

public class CTeXWhiteSpace extends CTeXBoxMetrics {

  public CTeXWhiteSpace(double asc) {
	this.asc = asc;
  }

}
