/*
 * Script operator that creates a named free mass point, optionally with a velocity arrow, and
 * returns it. evaluate checks the arguments, then, if no element has the given name, builds the
 * point through addPt and gives it mass behavior. With a third argument it also builds a second
 * hidden point at position plus velocity, joins the two with addSeg and attaches velocity
 * behavior. The dispatcher's allowAddingfromscript flag is cleared for the whole build and set
 * again after a forced recalculation; while it is false, evaluate refuses and yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.modes.AddFreeMass;
import de.telnetec.modes.AddVelocity;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;

public class OpCreateMass extends Term {
    public OpCreateMass(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec2 tmp = new Vec2();

    boolean oldval, recursion;
    {
        oldval = true;
    }

    /**
     * Inserts a Segment algorithm with p1 and p2 as its inputs through the dispatcher and casts
     * the element it returns to PGSegment.
     */
    private PGSegment addSeg(PGElement p1, PGElement p2) {
        Algorithm alg = new Segment();
        PGElement pts[] = {p1, p2};

        PGSegment pge = (PGSegment) csc.getDispatcher().insertAlg(alg, pts, true);
        return pge;
    }

    private PGPoint addPt(String name, FormulaValue coo) {
        Vec coord = new Vec(0, 0, 0);
        // Only a Vec2 result is copied into coord, with y flipped; any other kind leaves coord at
        // (0, 0, 0).
        coo = coo.asKindOfVec();
        if (coo instanceof Vec2)
            coord.assign((Vec2) coo).flipY();

        FreePoint alg = new FreePoint();
        alg.createOutput(csc.getDispatcher());
        alg.setGeo(csc.getConstruction().getGeometry());
        alg.initMove(alg.getOutput()[0], coord);
        alg.initMove2();
        alg.goEnd();
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        PGPoint pge = (PGPoint) alg.getOutput()[0];
        pge.appearance = Appearance.nullinstance;

        // The element returned by addPGElement is used from here on; it is then relabeled and
        // fetched again by name, so the caller gets what the construction holds under that name.
        pge = (PGPoint) csc.getDispatcher().addPGElement(pge);
        csc.getConstruction().changeLabel(pge, name);
        pge = (PGPoint) csc.getConstruction().findElementByName(name);

        Construction cons = csc.getConstruction();
        pge.setDefaultVal(coord, cons);
        return pge;
    }

    public FormulaValue evaluate() {

        Dispatcher dispatcher = csc.getDispatcher();
        if (argus[0].isNull() || argus[1].isNull())
            return Nada.INSTANCE;
        else if (dispatcher.allowAddingfromscript == false)
            return Nada.INSTANCE;
        else {
            FormulaValue name = argus[0].evaluate();
            FormulaValue pos = argus[1].evaluate();
            FormulaValue vel = null;
            if (argus.length == 3)
                vel = argus[2].evaluate();
            if (name.getType() != STRING || pos.getType() != ENUM || (vel != null && vel.getType() != ENUM)) {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
            FormulaValue posv = ((CEnum) pos).asVec2();
            Vec2 velv;
            if (vel != null)
                velv = ((CEnum) vel).asVec2();
            else
                velv = new Vec2(0, 0);
            if (posv.isNull() || velv.isNull()) {
                return Nada.INSTANCE;
            }

            // An existing element with this name is returned as it is, without being moved or
            // checked for its kind.
            PGElement pge = csc.getConstruction().findElementByName(((FormulaString) name).string);
            if (pge == null) {
                dispatcher.allowAddingfromscript = false;
                pge = addPt(((FormulaString) name).string, pos);
                AddFreeMass.setupMassBehavior((PGPoint) pge, dispatcher);
                if (vel != null) {
                    // The tip sits at pos plus vel, e.g. [1, 2] plus [3, 0] gives [4, 2], and its
                    // name is the mass name with _Vel appended.
                    PGElement pgev = addPt(((FormulaString) name).string + "_Vel", CEnum.add((CEnum) pos, (CEnum) vel));
                    PGSegment seg = addSeg(pge, pgev);
                    pgev.appearance.setPointSize(0);
                    seg.appearance.setLabeled(false);
                    AddVelocity.setupVelocityBehavior(seg, dispatcher, pge, pgev);
                }
                dispatcher.ports.forceRecalc();
                dispatcher.allowAddingfromscript = true;
            }
            return pge;
        }
    }
}
