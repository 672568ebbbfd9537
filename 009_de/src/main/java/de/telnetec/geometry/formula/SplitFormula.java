/*
 * Splits a string into nested lists, one nesting level per separator. splitAt cuts at the current
 * level's separator; addSegment recurses with the next one or, at the last level, makes a number
 * if the piece parses as a double and a string otherwise. With separators "," and ":", "1:2,a"
 * gives [[1, 2], ["a"]]. Separators are fields, so they carry over between calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ElementVector;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

import java.util.Vector;

public class SplitFormula extends OperatorBase {

    String currentText = "";
    boolean inQuote = false;
    boolean ignoreCase = false;
    Vector pieces = new Vector();
    char quoteChar = '\"';
    boolean done = false;
    /**
     * Kept from the previous call when the second argument is empty; while still null, execute
     * returns EmptyNode.
     */
    String separators[];

    public SplitFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        if (args[0].isEmpty())
            return EmptyNode.INSTANCE;

        loadSeparators();
        Value a = args[0].execute();

        if (a.getType() == 13) {
            // currentText is only ever assigned the empty string, so this returns EmptyNode for
            // empty input text.
            if (currentText.equals(a.getText())) {
                return EmptyNode.INSTANCE;
            }
            String q = a.getText();
            String ret = "";
            int i = 0;
            // Copies the text character by character in the loop update. A tab is stored as text4
            // of the value from compiler.variables.animator, and a line feed or carriage return as
            // text4 of the value from closeBrackets.
            for (int k = q.length();
                 i < k;
                 ret = ret + (char) q.charAt(i++)) {
                char ch = q.charAt(i);
                if (ch == 9)
                    ((StringValue)
                     (compiler.variables.animator.get()))
                        .text4 =
                        "" + ch;
                if (ch == 10)
                    ((StringValue)
                     (compiler.variables.
                       closeBrackets.get()))
                        .text4 =
                        "" + ch;
                if (ch == 13)
                    ((StringValue)
                     (compiler.variables.
                       closeBrackets.get()))
                        .text4 =
                        "" + ch;
            }
            if (separators == null)
                return EmptyNode.INSTANCE;
            return splitAt(0, ret);
        } else {
            reportError();
            return EmptyNode.INSTANCE;
        }
    }

    /**
     * A string gives one separator, and a list gives one per element. A non-string element at
     * index i becomes "#" plus its index, such as "#2". Any other value leaves the separators
     * unchanged.
     */
    private void loadSeparators() {
        if (!args[1].isEmpty()) {
            ElementVector a = args[1].execute();
            if (a.getType() == 13)
                separators =
                        new String[]
                               {
                                ((StringValue) a)
                                        .text4
                               };
            if (a.getType() == 14) {
                ComplexMatrix b = (ComplexMatrix)
                        a;
                separators =
                        new String[b.size()];
                for (int i = 0;
                     i < b.size();
                     i++) {
                    ElementVector v = (Value) b
                                              .get(i);
                    if (v.getType() == 13)
                        separators[i] =
                                ((StringValue) v)
                                        .text4;
                    else
                        separators[i] =
                                "#" + i;
                }
                return;
            }
        }
    }

    private ComplexMatrix splitAt(int o,
                                  String l) {
        int f = 0;
        int q = 0;
        ComplexMatrix ret =
                new ComplexMatrix();
        String sep = separators[o];
        currentText = "";

        // An empty separator splits into single characters: "abc" gives "a", "b", "c".
        if (sep.length() == 0) {
            for (int i = 0; i < l.length(); i++)
                addSegment(o, ret, l.substring(i, i + 1));
            return ret;
        }
        // Matches are found left to right without overlap. The text after the last match is always
        // added, so "a," yields "a" and "".
        for (int e = sep.length();
             (f = l.indexOf(sep, q)) != -1;) {
            addSegment(o, ret,
                       l.substring(q, f));
            q = f + e;
        }

        addSegment(o, ret,
                   l.substring(q, l.length()));
        return ret;
    }

    private void addSegment(int n,
                            ComplexMatrix erg,
                            String q) {
        if (n < separators.length - 1) {
            erg.add(splitAt(n + 1, q));
        } else {
            // new Double accepts surrounding whitespace and forms such as "NaN" or "1e3", so " 3 "
            // becomes 3. An empty piece fails to parse and stays a string.
            try {
                Double db =
                        new Double(q);
                erg.add(
                  new Complex(
                    db.doubleValue()));
            } catch (Exception e) {
                StringValue s = new StringValue(
                  compiler);
                s.setText(q);
                erg.add(s);
            }
        }
    }
}
