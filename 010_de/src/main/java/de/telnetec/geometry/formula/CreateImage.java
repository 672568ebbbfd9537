/*
 * Script function createimage(name, width, height): makes an image of the given size, wraps it in
 * a FillMode under the name and stores it as a geometry resource, first removing any resource
 * already stored under that name. Width and height are truncated to int. It always returns
 * undefined, also when the argument types do not fit, in which case nothing is stored.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.ports.FillMode;

import java.awt.image.BufferedImage;

@CindyScriptFunction(
		name = "createimage", 
		arity = 3
)
public class CreateImage extends AbstractCindyFunction {

	public CreateImage(CindyScriptCompiler c){
		super(c);
	}

	@Override
	public MathValue evaluate() {
		if (args[0].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		if (args[1].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		if (args[2].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}

		MathValue v1 = evaluateArgument(args[1]);
		MathValue v2 = evaluateArgument(args[2]);

		MathValue v3 = args[0].evaluate();
		
		if (v1.getType() == 2 && v2.getType() == 2 && v3.getType() == 13) {
			double x = ((Complex) v1).real;
			double y = ((Complex) v2).real;
			String name = ((StringValue) v3).value;
			
			BufferedImage img = de.telnetec.toolkit.ImageUtils.createImage((int) x, (int) y);
			
			FillMode mode = new FillMode(img,name);
			
			FillMode m = (FillMode) context.getGeometry().getResource(name);
			if(m != null){
				context.getGeometry().removeResource(m);
			}
			context.getGeometry().addResource(mode);
		}

		return UndefinedValue.INSTANCE;
	}

}
