/*
 * Loads script text from a file in the directory held by the script variable loaddirectory,
 * compiles it with condenseAndAnalyse and evaluates it. The fields s and form keep the last text
 * read and its compiled formula, so text that has not changed is not compiled again. createStream
 * opens a stream for a File, URL or String and throws FileNotFoundException for anything else.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.FileOps;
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

public class OpImport extends Term {
    /**
     * Holds the stream most recently opened, so the finally block can close it.
     */
    InputStream f;

    public OpImport(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public static InputStream createStream(Object file) throws IOException {
        if (file instanceof File) {
            return new FileInputStream((File) file);
        } else if (file instanceof URL) {
            return ((URL) file).openStream();
        } else if (file instanceof String) {
            return new StringBufferInputStream((String) file);
        } else {
            throw new FileNotFoundException("Could not create Stream for " + file);
        }
    }

    String s = "";
    Formula form;

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }
        FormulaValue v1 = argus[0].evaluate();
        if (v1.getType() == STRING) {
            Variable dir = (Variable) csc.getDispatcher().namespace.getVariable("loaddirectory");
            // The variable's value is cast to a script string and used as the parent directory, so
            // a name like lib.txt resolves inside it.
            String dirs = ((FormulaString) dir.evaluate()).string;
            System.out.println("dirs = " + dirs);
            // The file is read only when the argument's text differs from s. Otherwise evaluation
            // returns Nada.
            if (!s.equals(v1.nicePrint())) {
                String fileName = v1.nicePrint();
                File fileArgument = new File(dirs, fileName);
                System.out.println("opening " + fileArgument.getAbsolutePath());

                try {
                    f = createStream(fileArgument);
                    BufferedInputStream instream = new BufferedInputStream(f);
                    StringBuffer inbuffer = new StringBuffer();
                    int avail;
                    // Reads in chunks of whatever available() reports until it reports 0, decoding
                    // each chunk with the platform default charset.
                    while ((avail = instream.available()) > 0) {
                        byte[] b = new byte[avail];
                        instream.read(b, 0, avail);
                        inbuffer.append(new String(b));
                    }
                    String input = inbuffer.toString();
                    System.out.println("input = " + input);
                    // The text is compiled only when it differs from the cached s. Identical
                    // contents reuse the old form.
                    if (!s.equals(input)) {
                        form = (Formula) csc.condenseAndAnalyse(input, fileName);
                        s = input;
                    }
                    instream.close();
                    // The compiled formula is evaluated on each successful read, and its value is
                    // the result.
                    return form.evaluate();
                } catch (Exception exc) {
                    warning("DATA LOAD ERROR in import(): " + exc.getMessage());
                    warning("Cannot load " + fileArgument.getAbsoluteFile());
                    System.err.println(exc);
                } finally {
                    // Runs after both the return and the catch, so f is closed even when
                    // instream.close() was never reached.
                    FileOps.closeQuietly(f);
                }
            }
            return Nada.INSTANCE;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
