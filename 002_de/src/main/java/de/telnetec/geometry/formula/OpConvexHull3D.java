/*
 * Computes the 3D convex hull of a list of points with QuickHull3D. Each input row is read as a
 * point made of the real parts of its first three entries. The result is a two-element list. Its
 * first entry holds the hull vertices as 3-vectors, and its second holds each face as a list of
 * 1-based positions into that vertex list.
 */
package de.telnetec.geometry.formula;

import com.github.quickhull3d.Point3d;
import com.github.quickhull3d.QuickHull3D;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpConvexHull3D extends Term 
{
  public OpConvexHull3D(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }
  
  public FormulaValue evaluate() {
      if (argus[0].isNull()) {
          return Nada.INSTANCE;
      }
      FormulaValue vali = argus[0].evaluate().asEnum();
      if (vali.getType() == ENUM) {
          // The shape check reads only the length of row 0; every row then has its entries 0 to 2
          // read.
          if ( !(((CEnum) vali).isComplexMatrix()) || !(((CEnum) ((CEnum) vali).get(0)).size()==3)) {
              typeMismatchIfNoNada();
              return Nada.INSTANCE;
          }
          CEnum vVal = createListVal();
          CEnum cdyverts = createListVal();
          CEnum cdyfaces = createListVal();

          CEnum inp = (CEnum)vali;
          int npts = inp.size();
          Point3d[] points = new Point3d[npts];
          CEnum aPoint;
          for (int j=0; j<inp.size(); j++) {
              aPoint = (CEnum) inp.get(j);
              // Imaginary parts are dropped, so only real coordinates enter the hull.
              points[j] = new Point3d(
                      ((Complex)aPoint.get(0)).real,
                      ((Complex)aPoint.get(1)).real,
                      ((Complex)aPoint.get(2)).real);
          }
          QuickHull3D hull = new QuickHull3D();
          // QuickHull3D.build throws an IllegalArgumentException for fewer than four points or for
          // coincident, collinear or coplanar input. That exception is not caught in this method.
          hull.build(points);
          Point3d[] vertices = hull.getVertices();
          Point3d pnt;
          for (int i=0; i<vertices.length; i++) {
              pnt=vertices[i];
              cdyverts.add(new Vec(pnt.x, pnt.y, pnt.z).asEnum());
          }
          int[][] faceIndices = hull.getFaces();
          CEnum ff;
          for (int i=0; i<faceIndices.length; i++) {
              ff  = new CEnum();
              for (int k=0; k<faceIndices[i].length; k++) {
                  // Adding 1 turns the 0-based vertex indices from getFaces into 1-based positions
                  // in cdyverts. For example, the face {0,2,1} becomes [1,3,2].
                  ff.add(new Complex(faceIndices[i][k]+1));
              }
              cdyfaces.add(ff);
          }

          // The order vertices then faces lets the face indices refer to the first entry of the
          // result.
          vVal.add(cdyverts);
          vVal.add(cdyfaces);
          return vVal;
      }
      typeMismatchIfNoNada();
      return Nada.INSTANCE;
  }
}
