/*
 * Computes two conics from three points, one per branch of a two-branch solve, with the first two
 * points passed to conicByFoci as the focus pair. update acts only under a EuclideanGeometry: it
 * takes that geometry's circular points, forms lines through the third point, and asks FociSolver
 * for two solution points. chooseBranch orders the solutions by the current branch, builds each
 * conic with conicByFoci, then replaces it by its adjugate and normalizes it; publishOutputs
 * copies the ordered solutions to the outputs. flagB and flagC record whether each solution lies
 * on lineL and are kept in the saved state.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.EuclideanGeometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Selection;
import de.telnetec.geometry.StateReader;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.BooleanValue;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.FociSolver;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Conic by foci
 */
public class ConicFoci extends TwoBranchAlgorithm implements Definable {

  public int definitionLevel() {return 2;}
  public boolean tracksBranches() {return true;}

  FociSolver solver = new FociSolver();

  ComplexMatrix conic0;
  ComplexMatrix conic1;
  Vec point0;
  Vec point1;
  Vec point2;

  private Vec circularPlus =  new Vec(
				      new Complex(1,0),
				      new Complex(0,1),
				      new Complex(0,0));
  private Vec circularMinus =  new Vec(
				       new Complex(1,0),
				       new Complex(0,-1),
				       new Complex(0,0));
  Vec tmp1 = new Vec(0,0,0);
  Vec tmp2 = new Vec(0,0,0);
  Vec tmp3 = new Vec(0,0,0);
  Vec tmp4 = new Vec(0,0,0);

  /**
   * Solutions in branch order, filled by chooseBranch and read by publishOutputs.
   */
  Vec cacheR = new Vec(0,0,0);
  Vec cacheS = new Vec(0,0,0);

  /**
   * Lines through the third point: lineL from the first point, lineM from the second, lineDPlus
   * and lineDMinus from the two circular points.
   */
  Vec lineDPlus = new Vec(0,0,0);
  Vec lineDMinus = new Vec(0,0,0);
  Vec lineL = new Vec(0,0,0);
  Vec lineM = new Vec(0,0,0);

  Vec tmp5 = new Vec(0,0,0);
  Vec tmp6 = new Vec(0,0,0);
  Vec tmp7 = new Vec(0,0,0);

  /**
   * Whether solution0 and solution1 lie on lineL; swapped together with the solutions on branch 1.
   */
  BooleanValue flagB = new BooleanValue(false);
  BooleanValue flagC = new BooleanValue(false);

  public void update() {
    // Under any other geometry nothing is recomputed and the solutions keep their previous values.
    if (geometry instanceof EuclideanGeometry) {
      circularPlus
	.set(((EuclideanGeometry)geometry).circularPointI());
      circularMinus
	.set(((EuclideanGeometry)geometry).circularPointJ());


      lineL.cross(point0, point2).normalize();
      lineM.cross(point1, point2).normalize();
      lineDPlus.cross(circularPlus, point2).normalize();
      lineDMinus.cross(circularMinus, point2).normalize();

      // Writes two candidate points into solution0 and solution1 from the four lines.
      solver.intersectPairs(lineDPlus, lineDMinus, lineL, lineM, solution0, solution1);

      // Flags are taken before normalizeScale, from the solver's raw output.
      flagB.set(solution0.liesOn(lineL));
      flagC.set(solution1.liesOn(lineL));
		
      solution0.normalizeScale();
      solution1.normalizeScale();


      
    }
  }

  @Override
  public void publishOutputs() {
    output0.set(cacheR);
    output1.set(cacheS);
  }

  public void chooseBranch() {
    // A branch value other than 0 or 1 leaves cacheR and cacheS in their previous order, though
    // the conics below are still rebuilt.
    if (branch == 0 ) {
      cacheR.set(solution0);
      cacheS.set(solution1);
    }
    if (branch == 1 ) {
      // Swaps the flags so each stays with its solution after the reorder.
      boolean tmp = flagB.get();
      flagB.copyFrom(flagC); flagC.set(tmp);
      cacheR.set(solution1);
      cacheS.set(solution0);
    }

    solver.conicByFoci(circularPlus, circularMinus, 
		     point0, point1, cacheR,
		     conic0);
    solver.conicByFoci(circularPlus, circularMinus, 
		     point0, point1, cacheS,
		     conic1);

    // Replaces each matrix by its own adjugate in place before normalizing.
    conic0.adjugate(conic0);
    conic1.adjugate(conic1);

    conic0.normalize();
    conic1.normalize();

  }

  public void setInputs(PGElement[] pgE) {
    super.setInputs(pgE);

    try {
      point0 = ((PGPoint)inputs[0]).position;
      point1 = ((PGPoint)inputs[1]).position;
      point2 = ((PGPoint)inputs[2]).position;
    } catch(Exception e) {
      e.printStackTrace();
    }
  }


  public PGElement[] createOutputs(Dispatcher p) {
    outputs = new PGElement[2];
    outputs[0] = new PGConic(p);
    outputs[1] = new PGConic(p);

    conic0 = ((PGConic)outputs[0]).matrix;
    conic1 = ((PGConic)outputs[1]).matrix;

    outputs[0].algorithm = this;
    outputs[1].algorithm = this;

    return outputs;
  }

  public void initFrom(Selection g) {
    setInputs(new PGElement[] { 
        g.point(0),
	g.point(1),
	g.point(2)
    });
  }

  public boolean canApply(Selection g) {
    return g.pointCount() == 3;
  }

  public void addImplicit(Vector<BasicAlgorithm> v, PGElement pa) {
    BasicAlgorithm b;
    b = new ConicIncidence();
    // One incidence per output ties the third point to that conic.
    b.setInputs(new PGElement[] { inputs[2], outputs[0] });
    b.setModel(pa.model);
    b.update();

    v.addElement(b);


    b = new ConicIncidence();
    b.setInputs(new PGElement[] { inputs[2], outputs[1] });
    b.setModel(pa.model);
    b.update();

    v.addElement(b);
  }

  public int selectionStatus(Selection g) {
    // Fewer than three points gives the count, more than three gives 4, and exactly three gives 0.
    if (g.pointCount() < 3)
      return g.pointCount();
    if (g.pointCount() > 3)
      return 4;
    return 0;
  }
	
  public void attach(StateWriter w, StateReader r) {
    super.attach(w,r);
    w.add(flagB);
    w.add(flagC);
    r.add(flagB);
    r.add(flagC);
  }
	
  public void detach(StateWriter w, StateReader r) {
    super.detach(w,r);
    w.remove(flagB);
    w.remove(flagC);
    r.remove(flagB);
    r.remove(flagC);
  }

}
