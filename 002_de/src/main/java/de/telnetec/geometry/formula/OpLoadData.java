/*
 * Reads a whole file named by the first argument and splits its text into nested lists, using one
 * or more delimiters from the second argument. Leaf pieces become numbers where they parse and
 * strings otherwise. evaluate sets delim through extractDelimiters and reads the file byte by
 * byte. Then createEnum and extractEntry recurse one level per delimiter. Read or parse failures
 * print a message and yield Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.FileOps;
import de.telnetec.math.Complex;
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

public class OpLoadData extends Term {
    public OpLoadData(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    String s = "";

    Formula form;

    boolean watchfornewline = false;

    boolean watchfornewtab = false;

    InputStream f;

    /**
     * Builds a stream from a File, a URL or a String, where a String supplies its own text and is
     * not read as a path. Any other type throws FileNotFoundException.
     */
    public static InputStream createStream(Object file) throws IOException {
        if (file instanceof File) {
            return new FileInputStream((File) file);
        } else if (file instanceof URL) {
            return ((URL) file).openStream();
        } else if (file instanceof String) {
            return new StringBufferInputStream((String) file);
        } else
            throw new FileNotFoundException(
                    "Could not create Stream for " + file);
    }

    Vector strs = new Vector();

    char literal = '"';

    boolean literalmode = false;

    String[] delim;

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;
        // Delimiters are taken before the name is read. delim keeps its earlier content when
        // argus[1] is missing or is neither a string nor a list.
        extractDelimiters();
        FormulaValue nameValue = argus[0].evaluate();
        // type 13: string
        if (nameValue.getType() == STRING) {
            CEnum result = null;
            // A name equal to the field s gives Nada; createEnum resets s on each load.
            if (s.equals(nameValue.nicePrint()))
                return Nada.INSTANCE;
            String fileName = nameValue.nicePrint();
            // The name is used as a plain path, so relative names resolve against the process
            // working directory.
            File fileArgument = new File(fileName);
            try {
                int c;
                f = createStream(fileArgument);
                BufferedInputStream instream = new BufferedInputStream(f);
                c = 0;
                String inp = "";
                while ((c = instream.read()) != -1) {
                    // Each byte becomes one char, with no charset decoding, so a multibyte
                    // character comes out as several chars.
                    inp = inp + (char) c;
                    // Each tab, line feed or carriage return read overwrites the string of the
                    // namespace's tab or newline variable. In a file with both \r and \n, newline
                    // ends up holding whichever appeared last.
                    if (c == '\t') {
                        ((FormulaString) (csc.getDispatcher().namespace.tab
                                .evaluate())).string = "" + (char) c;
                    }
                    if (c == '\n') {
                        ((FormulaString) (csc.getDispatcher().namespace.newline
                                .evaluate())).string = "" + (char) c;
                    }
                    if (c == '\r') {
                        ((FormulaString) (csc.getDispatcher().namespace.newline
                                .evaluate())).string = "" + (char) c;
                    }

                }
                // Splitting starts with the outermost delimiter, index 0.
                result = createEnum(0, inp);
            } catch (Exception exc) {
                System.err.println("DATA LOAD ERROR");
                System.err.println(exc);
                return Nada.INSTANCE;
            } finally {
                // Runs on both the success and the error path, and f is cleared afterwards.
                FileOps.closeQuietly(f);
                f = null;
            }
            return result;
        }
        return Nada.INSTANCE;
    }

    private void extractDelimiters() {
        if (!argus[1].isNull()) {
            FormulaValue delimValue = argus[1].evaluate();
            // type 13: string, type 14: list
            if (delimValue.getType() == STRING) {
                delim = new String[1];
                delim[0] = ((FormulaString) delimValue).string;
            }
            if (delimValue.getType() == ENUM) {
                CEnum en = (CEnum) delimValue;
                delim = new String[en.size()];
                for (int i = 0; i < en.size(); i++) {
                    FormulaValue fv = en.get(i);
                    // A list item that is not a string becomes "#" plus its index. For example, a
                    // number at position 1 becomes "#1", which then splits only where that literal
                    // text occurs.
                    if (fv.getType() == STRING) {
                        delim[i] = ((FormulaString) fv).string;
                    } else
                        delim[i] = "#" + i;
                }
            }
        }
    }

    /**
     * Splits inp on delim[d], scanning left to right. The rest after the last match is always
     * added, so "1,2," with delimiter "," yields three entries, the last one empty. With
     * delimiters newline and comma, "1,2\n3,a" gives [[1,2],[3,"a"]].
     */
    private CEnum createEnum(int d, String inp) {
        CEnum vVal = new CEnum();
        String del = delim[d];

        s = "";
        int ind = 0;
        int from = 0;
        int delimlen = del.length();
        // Matches don't overlap, because the search restarts after the whole delimiter.
        while ((ind = inp.indexOf(del, from)) != -1) {
            String ss = inp.substring(from, ind);
            extractEntry(d, vVal, ss);
            from = ind + delimlen;
        }
        String ss = inp.substring(from, inp.length());
        extractEntry(d, vVal, ss);
        return vVal;
    }

    private void extractEntry(int d, CEnum vVal, String ss) {
        // Inner levels recurse with the next delimiter; only the last level turns pieces into
        // leaves.
        if (d < delim.length - 1) {
            vVal.add(createEnum(d + 1, ss));
        } else {
            try {
                // Double trims surrounding whitespace, so " 3" becomes 3. Pieces it cannot parse
                // stay as strings.
                Double x = new Double(ss);
                Complex c = new Complex(x.doubleValue());
                vVal.add(c);
            } catch (Exception ex) {
                FormulaString sv = new FormulaString(csc);
                sv.setString(ss);
                vVal.add(sv);
            }
        }
    }
}
