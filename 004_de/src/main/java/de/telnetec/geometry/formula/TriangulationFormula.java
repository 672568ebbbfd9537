/*
 * Passes a list of three-value rows to Triangulator and returns a two-entry list. The first entry
 * holds the triangulator's output vertices as three-value lists. The second holds the face index
 * lists, shifted to start at 1.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import app.export.Triangle;
import app.export.Triangulator;

public class TriangulationFormula extends FormulaOperator {

   public TriangulationFormula(CindyScriptCompiler c) {
      super(c);
   }

   @Override
   public final Expression evaluate() {
      Expression result;
      if (this.args[0].isNull()) result = BlankFormula.INSTANCE;
      else {
         result = this.args[0].evaluate().asMatrix();
         // Requires a list that passes isPointGrid and whose first row has three entries; only the
         // first row's length is checked here.
         if (result.count() != 14 || !((TupleList)result).isPointGrid() || ((TupleList)((TupleList)result).get(0)).size() != 3) {
            this.storeResult();
            result = BlankFormula.INSTANCE;
         } else {
            TupleList inputList = (TupleList)result;
            // Three new lists are taken: the result wraps the vertex list and the index list,
            // which are filled in below.
            result = this.asList();
            TupleList outputVertices = this.asList();
            TupleList outputIndices = this.asList();
            Triangle[] inputTriangles = new Triangle[inputList.size()];

            for(int i = 0; i < inputList.size(); i++) {
               TupleList triangle = (TupleList)inputList.get(i);
               Complex a = (Complex)triangle.get(0);
               Complex b = (Complex)triangle.get(1);
               Complex c = (Complex)triangle.get(2);
               // Each row becomes one Triangle built from the real parts of its three entries; any
               // imaginary parts are dropped.
               inputTriangles[i] = new Triangle(a.real, b.real, c.real);
            }

            Triangulator triangulator;
            (triangulator = new Triangulator()).triangulate(inputTriangles, inputTriangles.length);
            Triangle[] denormTriangles = triangulator.getTriangles();

            for(int i = 0; i < denormTriangles.length; i++) {
               Triangle t = denormTriangles[i];
               outputVertices.add((new Vec((double)t.x, (double)t.y, (double)t.z)).asMatrix());
            }

            int[][] indices = triangulator.getIndices(0);

            // indices are returned 0-based, the script side expects 1-based
            for(int i = 0; i < indices.length; i++) {
               TupleList triangle = new TupleList();

               for(int j = 0; j < indices[i].length; j++) {
                  // A face [0, 2, 1] is stored as [1, 3, 2].
                  triangle.add(new Complex((double)(indices[i][j] + 1)));
               }

               outputIndices.add(triangle);
            }

            ((TupleList)result).add(outputVertices);
            ((TupleList)result).add(outputIndices);
         }
      }

      return result;
   }
}
