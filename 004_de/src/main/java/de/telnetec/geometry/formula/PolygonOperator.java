/*
 * Builds a closed GeneralPath from a list of vertices and returns it in a ShapeValue. Each element
 * may be a point element of type 11, a pair list or a triangle list; its coordinates are loaded
 * into the shared vertex, passed through normalize and stored in points, while other elements are
 * skipped. The path moves to the first collected vertex, draws lines through the rest in list
 * order using x and y as floats, then closes back to the start.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.geom.GeneralPath;

public class PolygonOperator extends CompoundFormula {

    private Vec[] buffer = new Vec[15];
    private Vec vertex = new Vec(0.0D, 0.0D, 0.0D);

    public PolygonOperator(CindyScriptCompiler compiler) {
        super(compiler);

        for(int i = 0; i < this.buffer.length; ++i) {
            this.buffer[i] = new Vec(0.0D, 0.0D, 0.0D);
        }

    }

    @Override
    public final Expression evaluate() {
        FormulaNode a;
        Expression b;

        a = args[0];
        if(a.isNull()) {
            return BlankFormula.INSTANCE;
        } else {
            b = a.evaluate();
            b = b.asList();
            if(b.type() == 14) {
                LongVec longVec = (LongVec) b;
                // Sized for every element being a vertex; count marks the filled prefix.
                Vec[] points = new Vec[longVec.size()];
                int count = 0;

                for(Expression expression : (Iterable<Expression>) longVec) {
                    boolean found;
                    found = false;
                    if(expression.type() == 11 && ((PGElement) expression).isPoint()) {
                        this.vertex.copyFrom(((GeometricObject) expression).coords);
                        found = true;
                    }

                    if(expression.type() == 14 && ((LongVec) expression).isPair()) {
                        expression.fillVec(this.vertex);
                        this.vertex.makeReal();
                        found = true;
                    }

                    boolean include;
                    // A triangle list is always included, whatever found says; other elements are
                    // included only if an earlier check matched.
                    if(expression.type() == 14 && ((LongVec) expression).isTriangle()) {
                        this.vertex.setFromList((LongVec) expression);
                        this.vertex.adjustSign().makeReal();
                        include = true;
                    } else {
                        include = found;
                    }

                    if(include) {
                        this.vertex.normalize();
                        // vertex is reused for every element, so each stored point needs its own
                        // Vec or all entries would end as the last vertex.
                        points[count] = new Vec(this.vertex);
                        ++count;
                    }
                }

                // With no vertex, points[0] is null and moveTo would fail, so an empty result is
                // returned first.
                if(count == 0) {
                    return BlankFormula.INSTANCE;
                }

                GeneralPath path;
                (path = new GeneralPath()).moveTo((float) points[0].x, (float) points[0].y);

                for(int index = 1; index < count; ++index) {
                    path.lineTo((float) points[index].x, (float) points[index].y);
                }

                path.closePath();
                ShapeValue shapeValue = new ShapeValue(context);
                shapeValue.shape = path;
                return shapeValue;
            } else {
                storeResult();
                return BlankFormula.INSTANCE;
            }
        }
    }
}
