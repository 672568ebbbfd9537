/*
 * Abstract Butcher-tableau source: subclasses return the stage offsets, the stage coefficients and
 * two weight rows, and getSize takes the stage count from the offset array.
 */
package de.telnetec.animations;

public abstract class RKParameters
{
    public int getSize()
    {
        return getDt().length;
    }

    public abstract double[] getDt();

    public abstract double[][] getA();

    public abstract double[] getB1();

    public abstract double[] getB2();

    public double getDt(int i)
    {
        return getDt()[i];
    }

    public double[] getA(int i)
    {
        return getA()[i];
    }
}
