/*
 * Takes a list for which isPair holds, converts it to a Vec2 and returns that vector. When the
 * compiler, viewed as a ScriptCompiler, is enabled, two Circle matrices are filled from the vector
 * and sent together to the current port. The matrices differ only in the signs of the vector
 * components, and both are fields reused on every call. An empty argument gives EmptyNode, and any
 * other non-pair value reports an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.math.Circle;
import de.telnetec.math.ElementVector;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;
import de.telnetec.math.Vec2;

public class TransformFormula extends OperatorBase {

    Circle leftMatrix, rightMatrix;

    public TransformFormula(CindyScriptCompiler compiler) {
        super(compiler);
        leftMatrix = new Circle();
        rightMatrix = new Circle();
    }

    public Value execute() {
        if (args[0].isEmpty())
            return EmptyNode.INSTANCE;

        ElementVector a = evaluate(args[0]);
        if (a.getType() == 14 &&
           ((ComplexMatrix) a).isPair()) {
            Vec2 v = ((ComplexMatrix) a).toVec2();
            if (((ScriptCompiler) compiler)
                .enabled) {
                leftMatrix.setMatrix(
                  1, 0, 0, 0,
                  v.x, v.y, 0, 0,
                  1, 0, -v.z, -v.w, 0, 0, 0, 0,
                  1, 0);
                rightMatrix.setMatrix(
                  1, 0, 0, 0,
                  -v.x, -v.y, 0, 0,
                  1, 0, v.z, v.w, 0, 0, 0, 0,
                  1, 0);


                compiler.currentPort().send(
                  leftMatrix,
                  rightMatrix);
            }
            return v;
        } else {
            reportError();
            return EmptyNode.INSTANCE;
        }
    }
}
