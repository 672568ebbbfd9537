/*
 * Splits a string into nested lists. extractDelimiters fills the delim field, and createEnum
 * splits on delim[d]. extractEntry then either recurses with the next delimiter or turns a piece
 * into a number, or into a string if it does not parse. For example, "1,2;3" with [";", ","] gives
 * [[1,2],[3]]. delim persists between calls, so a second argument that is neither a string nor a
 * list reuses the previous delimiters. Tab and newline characters met while scanning the input are
 * written into the namespace's tab and newline values.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Vector;

public class OpTokenizeString extends Term {
    public OpTokenizeString(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    private static String emptyString=""; 

    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }
        extractDelimiters();

        FormulaValue v1 = argus[0].evaluate();
        if (v1.getType() == STRING) {
            // An empty input skips splitting and yields a one-entry list holding a fresh string
            // value.
            if (emptyString.equals(v1.nicePrint()))
            {
                CEnum cEnum=new CEnum();
                cEnum.add(new FormulaString(csc));
                return cEnum;
            }
            else {
                String inpstr=v1.nicePrint();
                // inp ends up as an exact copy of inpstr. The loop exists for the per-character
                // checks.
                String inp = "";
                for (int i = 0, n = inpstr.length(); i < n;) {
                    // remember the tab and newline characters found in the input
                    int c = inpstr.charAt(i++);
                    inp = inp + (char) c;
                    if (c == 0x9) {
                        ((FormulaString)csc.getDispatcher().namespace.tab.evaluate()).string=Character.toString((char)c);
                    }
                    if (c == 0xA) {
                        ((FormulaString)csc.getDispatcher().namespace.newline.evaluate()).string=Character.toString((char)c);
                    }
                    // Both carriage return and line feed overwrite the newline value, and the last
                    // one seen wins. A CRLF sequence therefore leaves it holding the line feed.
                    if (c == 0xD) {
                        ((FormulaString)csc.getDispatcher().namespace.newline.evaluate()).string=Character.toString((char)c);
                    }
                }
                // If no delimiter has ever been given, the result is Nada instead of a split.
                if (delim == null || delim.length == 0) {
                    return Nada.INSTANCE;
                }
                return createEnum(0, inp);
            }
        }
        
        
        

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }

    Formula form;

    private void extractDelimiters() {
        if (!argus[1].isNull()) {
            /* extract the string deliminator */
            FormulaValue v2 = argus[1].evaluate();
            if (v2.getType() == STRING) {
                delim = new String[1];
                delim[0] = ((FormulaString) v2).string;
            }

            if (v2.getType() == ENUM) {
                CEnum en=(CEnum) v2;
                delim = new String[en.size()];
                for (int i = 0; i < en.size(); i++) {
                    FormulaValue fv = en.get(i);
                    // A non-string entry at index 2 becomes the placeholder "#2", which splits
                    // only where that literal text occurs.
                    if (fv.getType()==STRING)
                        delim[i] = ((FormulaString)fv).string;
                    else
                        delim[i] = "#" + i;
                }
            }
        }
    }

    boolean watchfornewline = false;
    boolean watchfornewtab = false;
    Vector strs = new Vector();
    char literal = '"';
    boolean literalmode = false;
    String[] delim;

    private CEnum createEnum(int d, String inp) {
        CEnum vVal = new CEnum();
        String del = delim[d];
        int ind = 0, from = 0;
        int delimlen=del.length();
        // An empty delimiter splits into single characters, so "ab" yields "a" and "b".
        if (delimlen==0)
        {
            for (int i=0;i<inp.length();i++)
                extractEntry(d, vVal, inp.substring(i,i+1));
        }
        else
        {
        
            // Adjacent delimiters produce empty pieces, so "a,,b" gives "a", "", "b". The text
            // after the last match, possibly empty, is always added.
            while ((ind = inp.indexOf(del, from)) != -1) {
                String ss = inp.substring(from, ind);
                extractEntry(d, vVal, ss);
                from = ind + delimlen;
            }
            String ss = inp.substring(from, inp.length());
            extractEntry(d, vVal, ss);
        }
        return vVal;
    }

    private void extractEntry(int d, CEnum vVal, String ss) {
        // Each level uses one delimiter. Only the last delimiter's pieces become leaf values.
        if (d < delim.length - 1)
            vVal.add(createEnum(d + 1, ss));
        else {
            try {
                // Double parsing accepts forms such as "1e3", which becomes 1000. Any parse
                // failure keeps the piece as a string.
                Double x = new Double(ss);
                Complex c=new Complex(x.doubleValue());
                vVal.add(c);
            } catch (Exception ex) {
                FormulaString sv = new FormulaString(csc);
                sv.setString(ss);
                vVal.add(sv);
            }
        }
    }
}
