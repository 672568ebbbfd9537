/*
 * Draws the force field acting on a point element whose behavior is a Mass. At each sampled
 * position the point is moved there and the simulation's force calculation is run again. The
 * VectorOracle passed to forcePlot reads the Mass's fx and fy after each move. Its backup and
 * restore save and put back the point's coordinates through the inherited bck vector. Any other
 * argument draws nothing, and the result is always Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VectorOracle;

public class OpDrawForces extends OpDrawForceFieldAbstract{
			
	public
	OpDrawForces(CindyScriptCompiler csc) {
		super(csc);
	}
	public FormulaValue evaluate() {
		FormulaValue v1=argus[0].evaluate();
		final Dispatcher dispatcher=csc.getDispatcher();
		// Modifiers are processed, and the graphics state saved, only when the argument qualifies,
		// so the save and restore stay paired.
		if(v1.getType() == PGELEMENT && (((PGElement)v1).getBehavior() instanceof Mass)){ 
			
			preHandleModifiers();
			
			final FormulaValue v1f=v1;
			VectorOracle fo=new VectorOracle(){
				// Returns the shared field f, so each result must be read before the next call
				// overwrites it.
				public Point2D getVector(Vec pos) {
					((PGPoint)v1f).coord.assign(pos);
					((PGElement)v1f).getBehavior().setupBeforeSimulation();
					// Forces are recomputed only after the point is moved and its behavior is set
					// up again, so fx and fy belong to the sampled position.
					dispatcher.simulation.calculateForceData();

					double fx=  ((Mass)((PGElement)v1f).getBehavior()).fx;
					double fy=  -((Mass)((PGElement)v1f).getBehavior()).fy; // invert y for calculation viewport
					 
					f.setX(fx);
					f.setY(fy);
					return f;
				}
				public void backup() {
					bck.assign( ( (PGPoint) v1f).coord);
				}
				// Recomputing the forces after the point is put back makes the simulation's force
				// data match its real position again.
				public void restore() {
					((PGPoint)v1f).coord.assign(bck);
					((PGElement)v1f).getBehavior().setupBeforeSimulation();
					dispatcher.simulation.calculateForceData();
				}
				public CEnum getColor(Vec v, Point2D w) {
					if (!colorval.isNull()){
						
						Variable lauf = csc.getDispatcher().namespace.runVar;
						// The sample position reaches the color expression through the run
						// variable, with y negated to undo the viewport flip. A result that is not
						// a vector yields null.
						lauf.setValue(CEnum.getVec(v.xr,-v.yr));

						FormulaValue erg=colorval.evaluate();
						if(erg.getType()==ENUM && ((CEnum)erg).isVec()){
							return (CEnum) erg;
						}
					}
					return null;
				}};
			csc.getDrawbuffer().forcePlot(fo,param);
			
			postHandleModifiers();			
		}
		return Nada.INSTANCE;
	}
}
