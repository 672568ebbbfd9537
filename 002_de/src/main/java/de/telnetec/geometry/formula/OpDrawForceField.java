/*
 * Plots a real 2D vector field. findRunVar decides which variables the expression uses.
 * drawFunktion hands forcePlot a VectorOracle that sets those variables from each sample point and
 * turns the result into a vector. A 2-vector result is used as is, a complex result is used as a
 * slope with an x step of 1, and anything else becomes zero. Colors come from colorval when it is
 * set. Modifiers are applied before the plot and restored after it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.VectorOracle;

import java.util.ArrayList;

public class OpDrawForceField extends OpDrawForceFieldAbstract {

    public OpDrawForceField(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Variable vx=null;
    Variable vy=null;
    Variable var=null;
    
    /**
     * Rules are tried in order: a single plot variable; one named #; both x and y, which replace
     * vx and vy while var stays runVar; the first variable that evaluates to null; one named p;
     * one named z. If none match, all three namespace run variables remain.
     */
    protected void findRunVar(){
        ArrayList<Variable> plotVars=new ArrayList<Variable>();
        argus[0].plotVars(plotVars);
        vx=csc.getDispatcher().namespace.runVar1;
        vy=csc.getDispatcher().namespace.runVar2;
        var=csc.getDispatcher().namespace.runVar;
        
        if(plotVars.size()==1) {
            var=plotVars.get(0);
            return;
        }
        for(Variable variable:plotVars) {
            if("#".equals(variable.expr)) {
                var=variable;
                return;
            }
        }
        boolean hasx=false;
        boolean hasy=false;
        Variable xvar=null;
        Variable yvar=null;
        for(Variable variable:plotVars) {
            if("x".equals(variable.expr)) {
                xvar=variable;
                hasx=true;
            }
            if("y".equals(variable.expr)) {
                yvar=variable;
                hasy=true;
            }
        }
        // Only x and y together switch to separate variables. An expression that uses only x falls
        // through to the later rules.
        if(hasx && hasy) {
            vx=xvar;
            vy=yvar;
            return;
        }
        for(Variable variable:plotVars) {
            if(variable.evaluate().isNull()) {
                var=variable;
                return;
            }
        }
        for(Variable variable:plotVars) {
            if("p".equals(variable.expr)) {
                var=variable;
                return;
            }
        }
        for(Variable variable:plotVars) {
            if("z".equals(variable.expr)) {
                var=variable;
                return;
            }
        }
    }
    
    @Override
    public FormulaValue evaluate() {
        drawFunktion();
        return Nada.INSTANCE;
    }

    Complex run1 = new Complex();
    Complex run2 = new Complex();
    CEnum rv = new CEnum();

    private void drawFunktion() {

        preHandleModifiers();

        findRunVar();
        VectorOracle fo = new VectorOracle() {
            public Point2D getVector(Vec p) {
                // The point is z-normalized in place and its y is negated. For example, (2,3)
                // gives run1=2, run2=-3 and rv=[2,-3]. All three variables are set, so whichever
                // one was chosen sees the sample.
                p.normalizeZ();
                run1.assign(p.xr);
                run2.assign(-p.yr);
                // rv is a single list that is cleared and refilled for each sample, so it holds
                // only the current point.
                rv.clear();
                rv.add(run1);
                rv.add(run2);
                vx.setValue(run1);
                vy.setValue(run2);
                var.setValue(rv);                
                FormulaValue erg = argus[0].evaluate();
                if (erg.getType() == ENUM && ((CEnum)erg).isVec2()) {
                    Vec2 fv = ((CEnum) erg).asVec2();
                    f.x=fv.xr;
                    f.y=fv.yr;
                }else if (erg.getType() == COMPLEX) {
                    // a scalar result is taken as the slope dy/dx
                    f.x=1;
                    // For example, a result of 0.5 gives the vector (1, 0.5).
                    f.y=((Complex) erg).real;
                } else {
                    f.x = 0;
                    f.y = 0;
                }
                return f;
            }

            public void backup() {
            }

            public void restore() {
            }

            public CEnum getColor(Vec p, Point2D f) {
                if (!colorval.isNull()) {
                    Variable lauf = csc.getDispatcher().namespace.runVar;
                    // Here the color expression sees the point as a 2-element list, not as a
                    // complex number.
                    lauf.setValue(CEnum.getVec(p.xr, -p.yr));
                    FormulaValue erg = colorval.evaluate();
                    
                    if (erg.getType() == ENUM && ((CEnum) erg).isVec()) {
                        return ((CEnum) erg);
                    }
                }
                return null;
            }
        };

        // The oracle is handed to forcePlot together with param, and postHandleModifiers runs only
        // after forcePlot returns.
        csc.getDrawbuffer().forcePlot(fo, param);
        postHandleModifiers();

    }
}
