/*
 * Implements loadimage(name, url). When both arguments evaluate to strings, it either reloads an
 * image already registered under that name from the URL, or creates a MediaImage and adds it to
 * the application. The reference modifier decides whether a new image also records the URL as its
 * reference. The call always yields undefined, so it acts only through its effect on the
 * application's image set.
 */
package de.telnetec.geometry.formula;

import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;

import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.ports.MediaImage;

@CindyScriptFunction(name = "loadimage", arity = 2)
public class ImageLoad extends OperatorFormula {
    private static final Logger logger =
            Logger.getLogger("de.telnetec.geometry.formula.OpLoadImage");

    /**
     * Set only from the reference modifier and never reset per call, so a true value stays for
     * later calls on this instance that omit the modifier.
     */
    private boolean referenceMode = false;

    public ImageLoad(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private String imageName, imageUrl;
    @Override
    public final MathValue getResult() {
        if (args[0].isUndefined()) {
            return UndefinedValue.INSTANCE;
        }

        for (FormulaSymbol sym : getModifiers()) {
            System.err.println(sym.name + " " + sym.getValue() + " " + sym.getType());
            if (sym.name.equals("reference")) {
                referenceMode = sym.getValue().booleanValue();
            }
        }

        MathValue m1 = args[0].getResult();
        MathValue m2 = args[1].getResult();
        if (m1.getType() == 13 && m2.getType() == 13) {
            imageName = ((StringValue)m1).getValue();
            imageUrl = ((StringValue)m2).getValue();

            try {
                if (compiler.getApplication().getImage(imageName)!=null) {
                    ((MediaImage)compiler.getApplication().getImage(imageName)).loadUrl(imageName, new URL(imageUrl));
                } else {
                    MediaImage img = new MediaImage(imageName, new URL(imageUrl));
                    if (referenceMode) {
                        img.setReference(imageUrl);
                    }
                    compiler.getApplication().addImage(img);
                }
            } catch (IOException e) {
                logger.fatal(e);
            }
        }

        return UndefinedValue.INSTANCE;
    }

}
