/*
 * Draws the force that a test particle would feel at each sampled point. The VectorOracle asks the
 * simulation for probe forces with mass, charge and radius of 1. Nothing in the scene moves, so
 * backup and restore are empty. Coloring works as in OpDrawForces, through colorval and the run
 * variable.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.VectorOracle;

public class OpDrawForcesProbe extends OpDrawForceFieldAbstract{
			
	public
	OpDrawForcesProbe(CindyScriptCompiler csc) {
		super(csc);
	}
	/**
	 * Probe properties; nothing shown changes them, so every sample uses these values.
	 */
	double mass=1; 
	double radius=1;
	int charge=1;
	Point2D pos=new Point2D();

	public FormulaValue evaluate() {
		
		preHandleModifiers();
		
		VectorOracle fo=new VectorOracle(){
				public Point2D getVector(Vec v) {
					// Dehomogenizes the sample; a zr of 0 gives infinite or NaN coordinates.
					pos.x=v.xr/v.zr;
					pos.y=v.yr/v.zr;
					// The result is written into the shared field f and returned, so it is
					// overwritten by the next sample.
					csc.getDispatcher().simulation.calculateProbeForces(mass, charge, radius, pos, f);
					//invert y for calculation viewport
					f.y*=-1;
					return f;
				}
				public void backup() {
				}
				public void restore() {
				}
				public CEnum getColor(Vec v, Point2D w) {
					if (!colorval.isNull()){

						Variable lauf = csc.getDispatcher().namespace.runVar;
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
		return Nada.INSTANCE;
	}
	

}
