/*
 * Script function imagesize(name): looks up the named media item of the document and returns its
 * width and height as a two-component vector.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.math.Vec2;
import de.telnetec.ports.MediaImage;
import de.telnetec.ports.MediaItem;

@CindyScriptFunction(name = "imagesize", arity = 1)
public class ImageSizeFunction extends OperatorFormula
{
  public ImageSizeFunction(CindyScriptCompiler c)
  {
    super(c);
  }


  /**
   * @return the result of the term in terms of a MathValue.
   */
  @Override
  public final MathValue getResult()
  {
    if (args[0].isUndefined()) return UndefinedValue.INSTANCE;
    MathValue mv = args[0].getResult();
    if (!(mv instanceof StringValue))
      return UndefinedValue.INSTANCE;
    String s = ((StringValue) mv).value;
    MediaItem ro = compiler.getDocument().getMedia(s);
    // A name with no media item, or one that names non-image media, gives an undefined result.
    if (ro == null || !(ro instanceof MediaImage))
      return UndefinedValue.INSTANCE;

    MediaImage image = (MediaImage) ro;

    return new Vec2(image.getWidth(), image.getHeight());
  }
}
