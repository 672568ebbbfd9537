/*
 * Base for transformation-like elements compared numerically. almostProjEquals maps random points
 * through both elements and checks that the images almost match. By default transformPoint returns
 * its argument unchanged.
 */
package de.telnetec.geometry;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

public abstract class PGTransformationLike extends AbstractDockablePG 
{
    public PGTransformationLike(Dispatcher d) {
        super(d);
    }
    public Vec transformPoint(Vec p) {
        return p;
    }


    /**
     * Static scratch vectors shared by all instances.
     */
    private static Vec ranv = new Vec(0,0,0);
    private static Vec v1 = new Vec(0,0,0);
    private static Vec v2 = new Vec(0,0,0);


    public boolean isLikeALabel() {
        return true;
    }

    public boolean almostProjEquals(PGElement test) {
        if(test instanceof PGTransformationLike) {
            // Five random samples; one mismatch gives false, and all five matching gives true.
            for (int i=0; i<5; i++) {
                ranv.random();
                v1.assign(transformPoint(ranv));
                v2.assign(((PGTransformationLike)test).transformPoint(ranv));
                if (!v1.almostEquals(v2)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public ViewPortElement fittingVPElement(PGVPMapper mapper) {
        return mapper.fittingVPElement(this);
    }
}
