/*
 * Holds plain settings that ForcePlotCmd hands to the needle and streamlet painters. type chooses
 * NEEDLE or STREAMLET. The painters use factor, needlesize, resolution, jitter and move for
 * scaling, clipping, grid spacing, start offsets and drift.
 */
package de.telnetec.ports;

import de.telnetec.geometry.formula.Formula;

import java.awt.Color;

public class ForcePlotParameters
{
  public static final int NEEDLE = 0;

  public static final int STREAMLET = 1;

  public double factor;

  public double resolution;

  public double needlesize;

  public double jitter;

  public double move;

  public Color color1;

  public Color color2;

  public boolean dynamiccolor;

  public Formula colorval;

  public double alpha;

  public int type = NEEDLE;
}
