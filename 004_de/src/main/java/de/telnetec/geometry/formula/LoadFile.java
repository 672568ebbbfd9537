/*
 * Reads a text file named by a string argument and returns its contents as a StringValue. The name
 * is appended to the text of the loaddirectory variable. The joined path must resolve inside that
 * directory, and the file is then read line by line as UTF-8. Errors are printed and do not
 * propagate.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.util.Vector;

public class LoadFile extends FormulaOperator {

    /**
     * Compared against the argument text, where an equal name returns blank; distinct from the
     * local of the same name in evaluate().
     */
    private String directory = "";
    private InputStream stream;

    public LoadFile(CindyScriptCompiler context) {
        super(context);
        new Vector<>();
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }

        Expression arg = args[0].evaluate();
        if (arg.count() == 13) {
            if (directory.equals(arg.toText())) {
                return BlankFormula.INSTANCE;
            }

            Variable directory =
                (Variable) this.context.getPorts().namespace
                    .getVariableValue("loaddirectory");
            String fD = ((StringValue) directory.evaluate()).text;

            String fNP = arg.toText();
            // Plain concatenation with no separator added: "data/" + "a.txt" gives data/a.txt, but
            // "data" + "a.txt" gives dataa.txt.
            File file = new File(fD + fNP);
            StringValue out = new StringValue(this.context);
            try {
                // Canonical paths resolve "..", so a name such as "../x" that leaves the directory
                // is thrown as FileNotFoundException and lands in the catch below.
                if (!isInside(new File(fD), file)) {
                    throw new FileNotFoundException(fNP);
                }
                stream = getInputStream(file);
                BufferedInputStream bIS = new BufferedInputStream(stream);
                BufferedReader listen =
                    new BufferedReader(new InputStreamReader(bIS, "UTF8"));

                StringBuffer inCanvas = new StringBuffer(65536);

                String line;
                // readLine() drops line terminators, so "a\nb" comes back as "ab".
                while ((line = listen.readLine()) != null) {
                    inCanvas.append(line);
                }
                out.text = inCanvas.toString();
            } catch (Exception e) {
                System.err.println("DATA LOAD ERROR");
                System.err.println(e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        System.err.println(e);
                    }
                }
            }
            return out;

        }
        storeResult();
        return BlankFormula.INSTANCE;
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a sibling such as /data2 from matching base /data by
        // prefix.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * evaluate() passes only a File; URL and String sources get their own stream types, and any
     * other type throws.
     */
    private InputStream getInputStream(Object source) throws IOException {
        InputStream stream;
        if (source instanceof File) {
            stream = new FileInputStream((File) source);
        } else if (source instanceof URL) {
            stream = ((URL) source).openStream();
        } else if (source instanceof String) {
            stream = new StringBufferInputStream((String) source);
        } else {
            throw new FileNotFoundException(
                "Could not create Stream for " + source);
        }
        return stream;
    }
}
