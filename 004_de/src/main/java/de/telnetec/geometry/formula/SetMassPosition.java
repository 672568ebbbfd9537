/*
 * Moves the Mass attached to a point: the first argument must evaluate to a movable point and the
 * second to a list that passes isSegment, whose vector becomes the mass centre. The result is
 * always the blank formula, so the call acts only through its side effect.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

public class SetMassPosition extends FormulaOperator {
    
    
    public SetMassPosition(ConstructionContext ar) {
        super(ar);
    }
    
    @Override
    public final Expression evaluate() {
        
        Expression e=args[0].evaluate();
        Expression e2=evaluateArg(args[1]);
        // type 14: list, type 11: point
        boolean ok=e2.getType()==14 && ((ListValue)e2).isSegment();
        if (e.getType() == 11 && ((PGElement)e).isMovable()
            && ok) {
            PGPoint p=(PGPoint)e;
            
            if (p.getAttachment() != null && p.getAttachment() instanceof Mass) {
                Mass m = (Mass) p.getAttachment();
                Vec2 v = ((ListValue)e2).toVec2();
                m.setCenterX(v.x);
                // The list's y value is stored with its sign flipped.
                m.setCenterY(-v.y);
            }
        }
        
        return BlankFormula.INSTANCE;
    }
}
