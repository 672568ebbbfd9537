/*
 * Returns the width and height, as a Vec2, of the image named by the argument, found through the
 * context's ports. If the media item is not an ImageResource, the result is blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ImageResource;
import de.telnetec.ports.MediaItem;

public class ImageSize extends FormulaOperator {

	public ImageSize(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}
		Expression arg = args[0].evaluate();
		// The argument must evaluate to a StringValue, because this cast is unchecked.
		String id = ((StringValue) arg).value;

		MediaItem m = context.getPorts().getMedia(id);

		if (m instanceof ImageResource) {
			ImageResource i = (ImageResource) m;

			return new Vec2(i.getWidth(), i.getHeight());
		}

		return BlankFormula.INSTANCE;
	}
}
