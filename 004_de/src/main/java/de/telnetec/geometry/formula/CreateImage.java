/*
 * Creates a blank ARGB image of a given width and height and adds it to the port's images under a
 * name, first removing any image already stored under that name. The operator returns BlankFormula
 * in every case, so it is used only for this side effect.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.ImageResource;

import java.awt.image.BufferedImage;

public class CreateImage extends FormulaOperator {

   public CreateImage(CindyScriptCompiler c) {
      super(c);
   }

   @Override
   public final Expression evaluate() {
      if (this.args[0].isNull()) return BlankFormula.INSTANCE;
      else if (this.args[1].isNull()) return BlankFormula.INSTANCE;
      else if (this.args[2].isNull()) return BlankFormula.INSTANCE;
      else {
         Expression width = this.evaluateArg(this.args[1]);
         Expression height = this.evaluateArg(this.args[2]);
         Expression shown = this.args[0].evaluate();
         // The image is made only when the name is a string and width and height have count() 2
         // and are read as Complex; otherwise nothing happens and no warning is given.
         if (width.count() == 2 && height.count() == 2 && shown.count() == 13) {
            double w = ((Complex)width).real;
            double h = ((Complex)height).real;
            String name = ((StringValue)shown).value;
            // Only the real parts are used and they are truncated toward zero, so 100.9 gives 100;
            // a size below 1 after truncation makes the BufferedImage constructor throw
            // IllegalArgumentException.
            BufferedImage image = new BufferedImage((int)w, (int)h, BufferedImage.TYPE_INT_ARGB);
            ImageResource res = new ImageResource(image, name);
            ImageResource old;
            // an image with the same name is replaced
            if ((old = (ImageResource)this.context.getPorts().findImage(name)) != null) this.context.getPorts().removeImage(old);
            this.context.getPorts().addImage(res);
         }

         return BlankFormula.INSTANCE;
      }
   }
}
