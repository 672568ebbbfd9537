/*
 * Supplies the coefficients of the classical fourth-order Runge–Kutta method to any integrator
 * that reads an RKParameters.
 */
package de.telnetec.animations;

public class RK4 extends RKParameters
{
    /**
     * Stage offsets as fractions of the step h: the stages are evaluated at t, t+h/2, t+h/2 and
     * t+h.
     */
    private final static double dt[] = new double[]{
        0.0,
        0.5,
        0.5,
        1.0
    };
    /**
     * Row i holds the weights of the earlier stages that form stage i's input, so row i has i
     * entries.
     */
    private final static double aCoeffs[][] = new double[][] {        
        new double[0],
        new double[] {
            0.5
        },
        new double[] {
            0.0, 0.5
        },
        new double[] {
            0.0, 0.0, 1.0
        }
    };
    private final static double b1[] = {
        0.16666666666666666D, 0.3333333333333333D, 0.3333333333333333D, 0.16666666666666666D
    };
    private final static double b2[] = {
        0.16666666666666666D, 0.3333333333333333D, 0.3333333333333333D, 0.16666666666666666D
    };

    public double[] getDt()
    {
        return dt;
    }

    public double[][] getA()
    {
        return aCoeffs;
    }

    public double[] getB1()
    {
        return b1;
    }

    public double[] getB2()
    {
        return b2;
    }

}
