package de.telnetec.animations;

/**
 * The embedded Runge-Kutta method of Dormand and Prince of orders 5 and 4, with seven stages. The
 * last stage is evaluated at the end of the step with the weights of the fifth-order solution
 * (first same as last). b2 holds the fifth-order weights, whose solution Simulation keeps; b1
 * holds the fourth-order weights, used only to estimate the error.
 */
public class DormandPrince45 extends RKParameters
{
    private final static double dt[] = new double[]{
        0.0,
        1.0 / 5.0,
        3.0 / 10.0,
        4.0 / 5.0,
        8.0 / 9.0,
        1.0,
        1.0
    };
    /**
     * Row i holds the weights of the i earlier stages.
     */
    private final static double aCoeffs[][] = new double[][] {
        new double[0],
        new double[] {
            1.0 / 5.0
        },
        new double[] {
            3.0 / 40.0, 9.0 / 40.0
        },
        new double[] {
            44.0 / 45.0, -56.0 / 15.0, 32.0 / 9.0
        },
        new double[] {
            19372.0 / 6561.0, -25360.0 / 2187.0, 64448.0 / 6561.0, -212.0 / 729.0
        },
        new double[] {
            9017.0 / 3168.0, -355.0 / 33.0, 46732.0 / 5247.0, 49.0 / 176.0, -5103.0 / 18656.0
        },
        new double[] {
            35.0 / 384.0, 0.0, 500.0 / 1113.0, 125.0 / 192.0, -2187.0 / 6784.0, 11.0 / 84.0
        }
    };
    /**
     * Fourth-order weights.
     */
    private final static double b1[] = {
        5179.0 / 57600.0, 0.0, 7571.0 / 16695.0, 393.0 / 640.0, -92097.0 / 339200.0,
        187.0 / 2100.0, 1.0 / 40.0
    };
    /**
     * Fifth-order weights, equal to the last row of aCoeffs.
     */
    private final static double b2[] = {
        35.0 / 384.0, 0.0, 500.0 / 1113.0, 125.0 / 192.0, -2187.0 / 6784.0, 11.0 / 84.0, 0.0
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
