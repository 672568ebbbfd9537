package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Computes the two angular bisectors of two lines through a common point.
 */
public class AngularBisector extends Tracing2Algorithm implements Definable {
  Vec x, y, z;
  /* Lines from the common point to I and J */
  Vec myI,myJ;

  /**
   * A work copy of the common point's coordinates, created in createOutput.
   */
  Vec poi;
  Mat conic;
  /**
   * When set to 1, setInput swaps first and second.
   */
  public int sign = 1;

  /**
   * When true, sqj is negated, which exchanges the sum and difference in out1 and out2.
   */
  private boolean choice;

  private Complex ix = new Complex() , iy = new Complex();
  private Complex jx = new Complex() , jy = new Complex();
  private Complex sqj = new Complex();
  private Complex sqi = new Complex();
  private Complex sqx = new Complex();
  private Complex sqy = new Complex();
  private Complex mu = new Complex();
  private Complex tau = new Complex();

  private Complex h = new Complex();
  private Vec tauy = new Vec(0.0,0.0,0.0);
  private Vec mux = new Vec(0.0,0.0,0.0);
  private Vec tauj = new Vec(0.0,0.0,0.0);
  private Vec mui = new Vec(0.0,0.0,0.0);

  PGLine first;
  PGLine second;

  PGPoint commonPoint;

public void recalc() {
    poi.assign(commonPoint.coord);
    if (geo instanceof de.telnetec.geometry.Euclidean) {
    myI.cross(poi,((de.telnetec.geometry.Euclidean)geo).getI());
    myJ.cross(poi,((de.telnetec.geometry.Euclidean)geo).getJ());
    }
    else
    conic.intersectConicWithLine(poi,myI,myJ);

    myI.normalizeMax();
    myJ.normalizeMax();

    ix.det(poi,x,myI);
    jx.det(poi,x,myJ);
    iy.det(poi,y,myI);
    jy.det(poi,y,myJ);

    sqj.assign(jy).mul(jx).sqrt();
    sqi.assign(iy).mul(ix).sqrt();

    if (choice) sqj.neg();

    mui.assign(myI).mul(sqj);
    tauj.assign(myJ).mul(sqi);
    out1.assign(mui).add(tauj);
    out2.assign(mui).sub(tauj);

    // The output with the smaller squared norm is replaced by mu*x + tau*y, where mu =
    // det(poi,y,v), tau = det(poi,x,v) and v is the larger output.
    if (out1.abs2() < out2.abs2())
    {
    // take out2
    mu.det(poi,y,out2);
    tau.det(poi,x,out2);
    mux.assign(x).mul(mu);
    tauy.assign(y).mul(tau);
    out1.assign(mux).add(tauy);
    }
    else {
    mu.det(poi,y,out1);
    tau.det(poi,x,out1);
    mux.assign(x).mul(mu);
    tauy.assign(y).mul(tau);
    out2.assign(mux).add(tauy);
    }

    out1.normalizeMaxValid(0);
    out2.normalizeMaxValid(0);
    }
    
    public void setInput(PGElement[] in) {
	super.setInput(in);

	try {
        // If input[0] is the line stored by message, first stays as it is; otherwise both lines
        // are taken from the input in reverse order.
        if (input[0] == first) {
        second = (PGLine)input[1];
        }
        else {
        first = (PGLine)input[1];
        second = (PGLine)input[0];
        }

        if (sign == 1) {
        PGLine h = first;
        first = second;
        second = h;
        }

        x = first.coord;
        y = second.coord;

	conic = geo.getFundamentalConicDual();

        commonPoint = (PGPoint)input[2];
        choice = false;

        // A null poi means createOutput has not run yet, so the outputs and work vectors are built
        // here.
        if (poi == null) {
	    createOutput(first.dispatcher);
        }
        recalc();
        trace();
        // The sign of det(e3,x,out1)*det(e3,y,out1)*det(e3,x,y) sets choice. When its squared real
        // part is below 1e-20, the test falls back to whether out1 almost equals e3.
        ix.det(Vec.e3,x,out1);
        iy.det(Vec.e3,y,out1);
        jx.det(Vec.e3,x,y);
        ix.mul(iy).mul(jx);

        if (ix.real*ix.real < 1.0e-20)
        choice = (out1.almostEquals(Vec.e3));
        else
        choice = (ix.real < 0.0);

        // Runs again so the outputs reflect the chosen choice.
        recalc();
        trace();
    }
        catch (Exception e) {
        e.printStackTrace(); }
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
	output = new PGElement[2];
	output[0] = new PGLine(dispatcher);
	output[1] = new PGLine(dispatcher);
	output[0].algorithm = this;
	output[1].algorithm = this;
	myI = new Vec(0.0,0.0,0.0);
        myJ = new Vec(0.0,0.0,0.0);
    poi = new Vec(0.0,0.0,0.0);
	return output;
    }

    /**
     * Returns 0 for more than two lines, and 1 for one line, which is remembered. Otherwise it
     * returns 2.
     */
    public int message(PGSet pset) {
	if (pset.numLines()>2)
	    return 0; // List too long
	else if (pset.numLines()==1) {
	    first = pset.line(0);
	    return 1;
	}
	else 
	    return 2;
    }

    public void createInput(PGSet e) {
	PGElement[] in = {e.line(0), e.line(1), e.point(0)};
	setInput(in);
    }

    public boolean valid(PGSet e) {
	return (e.numLines()==2); 
    }
}
