/*
 * Returns the full text of a file as a script string. The path is the namespace variable
 * loaddirectory prefixed to the given name. The stream is opened, read byte by byte into one
 * string and closed in the finally block. Errors are printed rather than raised.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.util.Vector;

public class OpLoadFile extends Term {
    public OpLoadFile(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    String s = "";

    Formula form;

    InputStream f;

    /**
     * Same stream factory as the data loader: a File, a URL or literal String content, otherwise
     * FileNotFoundException.
     */
    public static InputStream createStream(Object file) throws IOException {
        if (file instanceof File) {
            return new FileInputStream((File) file);
        } else if (file instanceof URL) {
            return ((URL) file).openStream();
        } else if (file instanceof String) {
            return new StringBufferInputStream((String) file);
        } else
            throw new FileNotFoundException("Could not create Stream for " + file);
    }

    Vector strs = new Vector();

    char literal = '"';

    boolean literalmode = false;

    String[] delim;

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;
        FormulaValue nameValue = argus[0].evaluate();
        // type 13: string
        if (nameValue.getType() == STRING) {
            if (s.equals(nameValue.nicePrint()))
                return Nada.INSTANCE;
            // Expects loaddirectory to hold a string. The two parts are joined with no separator,
            // so the directory value must end in one; for example "data/" plus "a.txt" gives
            // "data/a.txt".
            Variable dir = (Variable) csc.getDispatcher().namespace.getVariable("loaddirectory");
            String dirs = ((FormulaString) dir.evaluate()).string;
            String fileName = nameValue.nicePrint();
            // A name equal to the field s gives Nada before any file is opened.
            File fileArgument = new File(dirs + fileName);
            FormulaString st = new FormulaString(csc);
            try {
                int c;
                f = createStream(fileArgument);
                BufferedInputStream instream = new BufferedInputStream(f);
                c = 0;
                String inp = "";
                while ((c = instream.read()) != -1) {
                    // Each byte maps to one char, with no charset decoding.
                    inp = inp + (char) c;
                }
                st.string = inp;
            } catch (Exception exc) {
                System.err.println("DATA LOAD ERROR");
                System.err.println(exc);
            } finally {
                // Close errors are printed as well and do not change the result.
                if (f != null) {
                    try {
                        f.close();
                    } catch (IOException exc) {
                        System.err.println(exc);
                    }
                }
            }
            return st;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
