/*
 * Script operator that creates a free point at a given position, or moves an existing point with
 * that name, and returns it. A name that is not a string skips the lookup and leaves the new point
 * unlabeled. On both paths setAdditionalProperties is then called on the point, so subclasses can
 * add behavior to new and existing points alike.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;

public class OpCreatePoint extends Term {
    public OpCreatePoint(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec2 tmp = new Vec2();

    boolean oldval, recursion;
    {
        oldval = true;
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull())
            return Nada.INSTANCE;
        else {
            FormulaValue name = argus[0].evaluate();
            FormulaValue pos = argus[1].evaluate();
            if (pos.getType() != ENUM) {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
            // A position that cannot be read as a vector yields Nada without a type-mismatch
            // report.
            FormulaValue coo = pos.asKindOfVec();

            if (coo == null) {
                return Nada.INSTANCE;
            }

            PGElement pge = null;
            if (name.getType() == STRING) {
                pge = csc.getConstruction().findElementByName(((FormulaString) name).string);
            }

            if (pge == null) {
                Vec coord = new Vec(0, 0, 0);
                // Either vector form is copied into coord with its y coordinate flipped before it
                // seeds the FreePoint's move.
                if (coo instanceof Vec) {
                    coord.assign((Vec) coo);
                    coord.flipY();
                }
                if (coo instanceof Vec2) {
                    coord.assign((Vec2) coo).flipY();
                }

                FreePoint alg = new FreePoint();
                alg.createOutput(csc.getDispatcher());
                alg.setGeo(csc.getConstruction().getGeometry());
                alg.initMove(alg.getOutput()[0], coord);
                alg.initMove2();
                alg.goEnd();
                alg.recalc();
                alg.setCheckpointsToTraced();
                alg.trace();
                pge = alg.getOutput()[0];
                pge.appearance = Appearance.nullinstance;

                // The element returned by the dispatcher replaces the local one; with a string
                // name it is relabeled and looked up again by name.
                pge = csc.getDispatcher().addPGElement(pge);
                if (name.getType() == STRING) {
                    csc.getConstruction().changeLabel(pge, ((FormulaString) name).string);
                    pge = csc.getConstruction().findElementByName(((FormulaString) name).string);
                }
                Construction cons = csc.getConstruction();
                // The stored default value is taken from the original pos list, while the flipped
                // coord only seeds the move above.
                pge.setDefaultVal((CEnum) pos, cons);
                setAdditionalProperties(pge.dispatcher, (PGPoint) pge);
                return pge;
            } else {
                // An element of the same name that is not a point is left untouched and yields
                // Nada.
                if (pge instanceof PGPoint) {
                    Construction cons = csc.getConstruction();
                    pge.setDefaultVal((CEnum) pos, cons);
                    setAdditionalProperties(pge.dispatcher, (PGPoint) pge);
                    return pge;
                } else {
                    return Nada.INSTANCE;
                }
            }
        }
    }

    /**
     * Overwrite this if you want to make further modifications to the point
     * @param dispatcher dispatcher of the point
     * @param point point to modify
     */
    protected void setAdditionalProperties(Dispatcher dispatcher, PGPoint point) {
    };
}
