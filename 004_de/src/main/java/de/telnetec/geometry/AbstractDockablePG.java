/*
 * Places an element either floating at a normalized position or docked by a strategy code with
 * ratio, offset and dock element. writePosition emits a script call, setDocking or setFloating,
 * that sets the same state again when run. Switching strategy goes through setDockingTarget, which
 * detaches the element from the previous target before storing the new one.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.DockingStrategy;
import de.telnetec.ports.LineDocking;
import de.telnetec.ports.NoDocking;
import de.telnetec.ports.PositionDocking;

import java.io.PrintWriter;

public abstract class AbstractDockablePG extends ElementBase {
    
    public AbstractDockablePG(CindyController c) {
        super(c);
    }

    // -1 until a strategy is set, 0 means floating
    private int dockingStrategy = -1;
    private DockingStrategy dockingTarget;

    private PGElement dockElement=null;
    /**
     * Docking offset, set from the x and y values passed to setDocking.
     */
    public Point2D2 offset=new Point2D2();

    public Vec floatingPosition=new Vec(0.0,0.0,0.0);

    /**
     * Ratio along the dock element; setDocking overwrites it.
     */
    public double dockRatio=.5;

    @Override
    public final boolean isMovable() {
        // Movable exactly when the appearance is not pinned.
        if (appearance.isPinned()) {
            return false;
        } else {
            return true;
        }
    }

    public final void setFloatingPosition(Vec vec) {
        // The stored position is assigned from `vec` and normalized in place.
        floatingPosition.assign(vec).normalize();
    }
    public final void writePosition(PrintWriter pw){
        // Any code other than 0, including the unset -1, is written as a setDocking call.
        if(dockingStrategy!=0){	
            pw.println(this + ".setDocking("
                       + dockingStrategy + "," 
                       + dockRatio+"," 
                       + offset.xCoord+","
                       + offset.yCoord+","
                       +dockElement+ ");");
        }
        else{
            pw.println(this + ".setFloating(" 
                       + floatingPosition + ");");
        }
    }

    public void setFloating(final Vec point){
        setFloatingPosition(point);
        // The order is position, then code 0, then update, then NoDocking as target, which
        // detaches any previous target.
        dockingStrategy= 0;
        algorithm.update();
        setDockingTarget(NoDocking.getInstance());
    }

    public void setDocking(Complex _dockingStrategy, 
                           Complex _ratio,
                           Complex _ox,
                           Complex _oy,
                           final AttributeValue _dock){
        // The real part is truncated, e.g. 2.9 gives 2. Codes 2 to 5 share position docking. An
        // unknown code is reported and falls back to NoDocking, but the field keeps the unknown
        // value.
        dockingStrategy = (int)_dockingStrategy.real;
        switch(dockingStrategy){
        case 0:
            setDockingTarget(NoDocking.getInstance());
            break;
        case 1:
            setDockingTarget(LineDocking.getInstance());
            break;
        case 2:
        case 3:
        case 4:
        case 5:
            setDockingTarget(PositionDocking.getInstance());
            break;
        default:
            System.err.println("Cannot set Strategy "+dockingStrategy);
            setDockingTarget(NoDocking.getInstance());
            break;
				
        }
        dockRatio=_ratio.real;
        offset.setCoordinates(_ox.real,_oy.real);
        dockElement=_dock.element;
			
        final Algorithm alg=algorithm;
        final PGElement el = dockElement;
			
        // onChange runs before update, once the new ratio, offset and dock element are all in
        // place.
        alg.onChange();
        algorithm.update();
    }
	
    public final int getDockingStrategy() {
        return dockingStrategy;
    }

    public final void setDockingStrategy(int dockingStrategy) {
        this.dockingStrategy = dockingStrategy;
    }

    /**
     * The old target is told to detach first. On the first call there is none.
     */
    public final void setDockingTarget(DockingStrategy target) {
        if (dockingTarget != null)
            dockingTarget.detach(this);
        dockingTarget = target;
    }

    public final DockingStrategy getDockingTarget() {
        return dockingTarget;
    }

    @Override
    public void remove() {
        super.remove();
        // Passing null detaches from the current target and leaves none.
        setDockingTarget((DockingStrategy) null);
    }


    public final PGElement getDockElement() {
        return dockElement;
    }
	
    /**
     * Only onChange is called here; unlike setDocking, no update follows.
     */
    public final void setDockElement(final PGElement element) {
        dockElement = element;
        algorithm.onChange();
    }
	
}
