/*
 * Reads a raw three-component AMS vector, maps it through the stored LEFT, RIGHT and DOWN
 * calibration directions, and returns a three-element list of unit-length coordinates, or Nada
 * when AMS data cannot be read. Each direction is normalised and projected stereographically to a
 * complex number. A cross ratio against the three calibration points places the reading, and a
 * Möbius map followed by the inverse projection turns it back into a point on the sphere.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.AMSReaderHelper;
import de.telnetec.animations.Environment;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.toolkit.OS;

public class OpAMSDataCalibrated extends Term{

    public OpAMSDataCalibrated(CindyScriptCompiler dispatcher){ super(dispatcher); }

    /**
     * These flags are shared by all instances, so the availability probe runs only on the first
     * evaluate and its result is reused afterwards.
     */
    static boolean amsUsable;
    static boolean init;

    @Override
    public FormulaValue evaluate()  {

        if(!init){
            amsUsable = OS.macosx && !Preferences.isApplet() && AMSReaderHelper.isAmsUsable();
            init = true;
        }

        CEnum en = createListVal();

        if(amsUsable){
            // The calibration vectors must be in place before they are read below.
            if(!Environment.calibrated){
                Environment.recalibrate();
            }

            int[] ams = AMSReaderHelper.getAmsData();

            double x = ams[0], y = ams[1], z = ams[2];

            double nn = Math.sqrt(x*x+y*y+z*z);

            x /= nn;
            y /= nn;
            z /= nn;

            double lx = Environment.LEFTx, ly = Environment.LEFTy, lz = Environment.LEFTz;
            double rx = Environment.RIGHTx, ry = Environment.RIGHTy, rz = Environment.RIGHTz;
            double dx = Environment.DOWNx, dy = Environment.DOWNy, dz = Environment.DOWNz;

            double nnd = Math.sqrt(dx*dx+dy*dy+dz*dz);
            dx /= nnd;
            dy /= nnd;
            dz /= nnd;

            double nnl = Math.sqrt(lx*lx+ly*ly+lz*lz);
            lx /= nnl;
            ly /= nnl;
            lz /= nnl;

            double nnr = Math.sqrt(rx*rx+ry*ry+rz*rz);
            rx /= nnr;
            ry /= nnr;
            rz /= nnr;

            // Stereographic projection from the pole (0,0,1): a unit vector (x,y,z) maps to
            // (x+iy)/(1-z).
            zd.assign(dx / (1 - dz), dy / (1 - dz));
            zl.assign(lx / (1 - lz), ly / (1 - lz));
            zr.assign(rx / (1 - rz), ry / (1 - rz));

            zdat.assign(x / (1 - z), y / (1 - z));

            cr.crossratio(zl, zr, zd, zdat);

            // This computes w = (1 - cr)/(1 + cr), so cr = 0 gives w = 1 and cr = 1 gives w = 0.
            cr1.assign(cr).neg().add(1);
            cr2.assign(cr).add(1);
            cr1.div(cr2);

            double re = cr1.re(), im = cr1.im();

            // Inverse projection: w = 1 gives nnz = 2 and (1, 0, 0), while w = 0 gives (0, 0, -1),
            // which the negated third entry returns as (0, 0, 1).
            double nnz = (re * re + im * im + 1);
            double xx = 2 * re / nnz;
            double yy = 2 * im / nnz;
            double zz = (re * re + im * im - 1) / nnz;

            double nnn = Math.sqrt(xx * xx + zz * zz + yy * yy);

            en.add(new Complex(xx / nnn));
            en.add(new Complex(yy / nnn));
            en.add(new Complex(-zz / nnn));
        }else{
            return Nada.INSTANCE;
        }
        return en;

    }

     /**
      * These scratch values are reused on every call, so one instance keeps intermediate results
      * between evaluations; the returned list holds new Complex objects.
      */
     Complex xx = new Complex(), yy = new Complex(), zz = new Complex(), zd = new Complex(), zl = new Complex(), zr = new Complex(), zdat = new Complex();
    Complex cr = new Complex();
    Complex cr1 = new Complex();
    Complex cr2 = new Complex();

}
