/*
 * Loads a script file named by the argument from the directory stored in the loaddirectory
 * variable, compiles it and returns its evaluation. isInside must confirm, by canonical path, that
 * the file lies under that directory before any stream opens. cachedFormula and lastText keep
 * state between calls, so unchanged content reuses the earlier compile. Read and compile errors
 * are logged and give blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;

public class Import extends FormulaOperator {
    /**
     * Holds the formula compiled from the most recently read content; it is evaluated again on
     * every successful load.
     */
    private FormulaNode cachedFormula;
    private String lastText = "";

    private InputStream stream;

    public Import(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }
        Expression subResult = args[0].evaluate();
    	// Only a count-13 argument is accepted, and its text form is the file name relative to
    	// loaddirectory.
    	if(subResult.count() != 13) {
    		storeResult();
    		return BlankFormula.INSTANCE;
    	}

        // These casts run outside the try block, so loaddirectory must exist and evaluate to a
        // StringValue.
        Variable v = ((Variable) context.getPorts().variables.lookup("loaddirectory"));
        String dir = ((StringValue) v.evaluate()).value;
        System.out.println("dirs = " + dir);
        // If the argument's text equals lastText, the method returns blank without touching the
        // file.
        if (lastText.equals(subResult.toText())) {
            // we've done this already
            return BlankFormula.INSTANCE;
        }
        String what = subResult.toText();

        File file = new File(dir, what);
        System.out.println("opening "+file.getAbsolutePath());
        try {
            // For example, with dir set to /data, the name ../x.cs resolves to /x.cs. It is
            // rejected by a FileNotFoundException, which the catch below turns into blank.
            if (!isInside(new File(dir, ""), file)) {
                throw new FileNotFoundException("Cannot open " + what + " outside of " + dir);
            }
            Object o = file;
            if (o instanceof File) {
                stream = new FileInputStream((File) o);
            } else if (o instanceof URL) {
                stream = ((URL) o).openStream();
            } else if (o instanceof String) {
                stream = new StringBufferInputStream((String) o);
            } else {
                throw new FileNotFoundException("Could not create Stream for " + o);
            }

            BufferedInputStream bis = new BufferedInputStream(stream);
            StringBuffer input = new StringBuffer();
            int size;
            // Reading repeats while available() reports bytes that can be read without blocking.
            // Each chunk is decoded with the platform default charset.
            while ((size = bis.available()) > 0) {
                byte[] bb = new byte[size];
                bis.read(bb, 0, size);
                input.append(new String(bb));
            }

            String inputString = input.toString();

            System.out.println("input = " + inputString);
            // The file is recompiled only when its content differs from lastText.
            if (!lastText.equals(inputString)) {
                cachedFormula = (FormulaNode) context.compile(inputString, what);
                lastText = inputString;
            }
            bis.close();
            return cachedFormula.evaluate();
        } catch (Exception e) {
            log("DATA LOAD ERROR in import(): " + e.getMessage());
            log("Cannot load " + file.getAbsoluteFile());
            System.err.println(e);
        } finally {
            // stream is a field, and closing a FileInputStream again after bis.close() has no
            // effect.
            if (stream != null) try { stream.close(); } catch (IOException ignored) { }
        }
        return BlankFormula.INSTANCE;
    }

    /**
     * Appending the separator makes a base of /data accept /data/a.cs but reject /data2/a.cs and
     * /data itself.
     */
    private static boolean isInside(File base, File f) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = f.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return path.startsWith(basePath);
    }
}
