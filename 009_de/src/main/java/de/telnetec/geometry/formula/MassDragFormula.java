/*
 * Registers a vector field for a mass element. For each sample position, the callback moves the
 * point there, reinitializes its behavior, refreshes the animation controller and reads the mass's
 * velocity back as the field value. beginField and endField bracket the registration. The method
 * returns the empty value whether or not a field was added.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Caption;
import de.telnetec.ports.Dispatcher;

public class MassDragFormula extends VectorFieldFormula {

	public MassDragFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	public de.telnetec.math.Value execute() {
		final de.telnetec.math.Value element = args[0].execute();
		final Dispatcher dispatcher = compiler.getDispatcher();
		
		// Only type 11 elements whose behavior is a Mass get a field.
		if (element.getType()==11 && ((PGElement)element).getBehavior() instanceof Mass) {
			beginField();
			compiler.getRenderer().addVectorField(new Caption() {
				public de.telnetec.math.Location valueAt(Vec length) {
					((PointElement)element).position.assign(length);
					((PGElement)element).getBehavior().initialize();
					dispatcher.animationController.refresh();
					double x = ((Mass)((PGElement)element).getBehavior()).vx;
					// vy is read with its sign flipped, so a mass with vy 2 yields a field y of
					// -2.
					double y = -((Mass)((PGElement)element).getBehavior()).vy;
					fieldValue.setX(x);
					fieldValue.setY(y);
					// The same fieldValue object is overwritten and returned on every sample.
					return fieldValue;
				}
				public void saveState() {
					// valueAt moves the point, so this snapshot is what restoreState writes back.
					savedPosition.assign(((PointElement)element).position);
				}
				public void restoreState() {
					((PointElement)element).position.assign(savedPosition);
					((PGElement)element).getBehavior().initialize();
					dispatcher.animationController.refresh();
				}
				public ComplexMatrix mapPosition(Vec l, de.telnetec.math.Location mouseLoc) {
					if (mapFormula.isEmpty()) return null;
					// The loop variable gets the pair (x, -z) of the location before mapFormula
					// runs. Only a triple result is returned; anything else gives null.
					BaseFormula.loopVariable(compiler.variables).assign(ComplexMatrix.fromPair(l.x, -l.z));
					de.telnetec.math.Arithmetic res = mapFormula.execute();
					if (res.getType()==14 && ((ComplexMatrix)res).isTriple()) 
						return ((ComplexMatrix)res);
					else return null;
				}
			}, fieldSettings);
			endField();
		}
		return de.telnetec.math.EmptyNode.INSTANCE;
	}

}
