/*
 * Implements load(path). The path is appended to the loaddirectory variable, and the resulting
 * file is accepted only if its canonical path lies under a base directory derived by loadBase. Its
 * lines are read as UTF-8 into one string value. Read failures are printed and leave the returned
 * value without content; a non-string argument raises a type error.
 */
package de.telnetec.geometry.formula;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

/**
 * This class represents the load function to load a text file
 */
@CindyScriptFunction(name = "load", arity = 1)
public class TextFileLoad extends OperatorFormula {
    private String lastPath = "";

    public TextFileLoad(CindyScriptCompiler compiler) {
        super(compiler);
        new Vector<>();
    }

    @Override
    public final MathValue getResult() {
        if (args[0].isUndefined()) {
            return UndefinedValue.INSTANCE;
        }

        MathValue p1;
        if ((p1 = args[0].getResult()).getType() != 13) { // expecting a string
            reportTypeError();
            return UndefinedValue.INSTANCE;
        }

        String newPath = p1.stringValue();
        // A path equal to lastPath yields undefined instead of reading.
        if (!lastPath.equals(newPath)) {

            VariableReference loadDirectory = (VariableReference) compiler.getApplication()
                    .variables.lookup("loaddirectory");
            String loaddirectory_str = ((StringValue) loadDirectory
                    .getResult()).getValue();

            // This is plain concatenation, so a directory without a trailing separator merges with
            // the name: /data/set plus a.txt gives /data/seta.txt.
            File file = new File(loaddirectory_str + newPath);

            StringValue val = new StringValue(compiler);
            InputStream stream = null;
            try {
                System.out.println("file = " + file);

                if (!isInside(loadBase(loaddirectory_str), file)) {
                    throw new IOException("File outside load directory: " + newPath);
                }

                stream = new FileInputStream(file);

                BufferedInputStream bis = new BufferedInputStream(stream);

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(bis, "UTF8"));

                String line;
                StringBuilder sb = new StringBuilder(65536);
                // readLine drops line terminators and nothing is inserted between lines, so a file
                // with lines a and b loads as ab.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String p = sb.toString();
                val.setValue(p);
            } catch (Exception e) {
                System.err.println("DATA LOAD ERROR");
                System.err.println(e);
            } finally {
                // Closing the underlying file stream in finally releases it whether the read
                // succeeded or failed.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        System.err.println(e);
                    }
                }
            }
            return val;
        }
        return UndefinedValue.INSTANCE;
    }

    private static File loadBase(String dir) {
        if (dir.isEmpty()) {
            return new File(".");
        }
        // Without a trailing separator the last segment is treated as a filename prefix, so
        // /data/set uses /data as its base.
        if (dir.endsWith("/") || dir.endsWith(File.separator)) {
            return new File(dir);
        }
        File parent = new File(dir).getAbsoluteFile().getParentFile();
        return parent != null ? parent : new File(dir);
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a sibling such as /database/x from passing as inside /data;
        // canonical paths resolve . and .. segments first.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
