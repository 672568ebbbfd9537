/*
 * Turns a markup string into rendered text for a TextPG output and collects the elements it refers
 * to as inputs. parse splits the string on delimiter characters, keeps plain tokens as literal
 * text, and hands each "@" sequence to handleAtCommand. Both fill two parallel lists: pieceList,
 * which computeText renders into displayText, and partList, which getDisplayText joins to give the
 * source text back. The referenced elements become the inputs through setElements. createOutput
 * must run before parse, since parse reads textElement's source element and dispatcher.
 */
package de.telnetec.algorithms;

import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextPG;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Text extends AbstractAlgorithm implements Dockable {

    /**
     * pieces holds TypedValue items rendered by computeText; parts holds strings and elements
     * whose toString values getDisplayText concatenates.
     */
    public Object[] pieces = new Object[0];
    public Object[] parts = new Object[0];
    int pieceCount = 0;
    int partCount = 0;

    /**
     * Only a capacity hint for the string buffers, refreshed from the last displayed text in
     * updateResult; it starts at 10.
     */
    int textLength = 10;

    TextPG textElement;

    public PGElement[] createOutput() {
        textElement = new TextPG();
        output = new PGElement[] { textElement };
        textElement.algorithm = this;

        return output;
    }

    public void updateResult() {
        // For type index 1 the displayer's text comes from evaluating the source element before
        // the length is read.
        if (textElement.getTypeIndex() == 1) {
            textElement.displayer.setText(
                textElement.sourceElement.evaluate(textElement));
        }
        textLength = textElement.displayText.length();
    }

    public void computeText(Attribute att) {
        // Each piece renders itself with the given attribute, in the order parse added them.
        StringBuffer t = new StringBuffer(textLength+10);
        for(int mm=0; mm < pieceCount; ++mm) {
            t.append(((TypedValue)pieces[mm]).toText(att));
        }
        textElement.displayText = t.toString();
    }

    public void addInput(PGElement other) {
        // Reparses the current source text, so names are looked up again and the inputs rebuilt;
        // the other argument is not read.
        String text = getDisplayText();
        parse(text);
    }

    Vector pieceList;
    Vector partList;

    /**
     * Used as a set, each element being both key and value, so an element referenced several times
     * becomes one input.
     */
    Hashtable elementSet;

    StringTokenizer stok;

    StringBuffer pending;

    public void parse(String text) {
        PGElement lead = textElement.sourceElement;

        elementSet = new Hashtable();
        if (lead != null) {
            elementSet.put(lead, lead);
        }

        // The true flag returns each delimiter as its own token, so "@", quotes and braces can be
        // recognised; "Area @#A" yields "Area", " ", "@", "#", "A".
        stok = new StringTokenizer(text, " \"@%#$+-*/^.,!;:=|{}", true);
        pieceList = new Vector();
        partList = new Vector();

        pending = new StringBuffer(10);

        while (stok.hasMoreTokens()) {
            String token = stok.nextToken();

            if ("@".equals(token)) {
                // Literal text gathered so far is flushed before the command to keep pieces in
                // source order; the same string goes to both lists.
                if (pending.length() > 0) {
                    addTextPiece(pending.toString());
                    partList.addElement(pending.toString());
                    pending = new StringBuffer(10);
                }
                handleAtCommand();
            } else {
                pending.append(token);
            }
        }
        if (pending.length() > 0) {
            addTextPiece(pending.toString());
            partList.addElement(pending.toString());
            pending = new StringBuffer(10);
        }

        // Inputs come from the Hashtable keys, whose enumeration order is unspecified, so input
        // positions need not follow the order of references in the text.
        PGElement[] in = new PGElement[elementSet.size()];
        Enumeration enu = elementSet.keys();
        int ene = 0;
        while (enu.hasMoreElements()) {
            in[ene] = (PGElement)enu.nextElement();
            ++ene;
        }

        setElements(in);

        // The Vectors are copied into plain arrays that computeText and getDisplayText index up to
        // pieceCount and partCount.
        pieceCount = pieceList.size();
        pieces = new Object[pieceCount];
        for (int i=0; i < pieceCount; ++i) {
            pieces[i] = pieceList.elementAt(i);
        }

        partCount = partList.size();
        parts = new Object[partCount];
        for (int i=0; i < partCount; ++i) {
            parts[i] = partList.elementAt(i);
        }
    }

    public void onIndexChanged(int nix) {
    }

    public String getDisplayText() {
        StringBuffer t = new StringBuffer(textLength+10);
        for(int mm=0; mm < partCount; ++mm) {
            t.append(parts[mm].toString());
        }
        return t.toString();
    }

    private PGElement parseElementRef(String prefix) {
        // Callers check hasMoreTokens first, because this nextToken is unguarded. A quoted name
        // after @# such as "P 1" arrives as quote, P, space, 1, quote and is rebuilt as P 1; the
        // end of the text acts as a closing quote.
        String token = stok.nextToken();
        if (token.equals("\"")) {
            StringBuffer buf = new StringBuffer(10);
            token = stok.hasMoreTokens() ? stok.nextToken() : "\"";
            while (!token.equals("\"")) {
                buf.append(token);
                token = stok.hasMoreTokens() ? stok.nextToken() : "\"";
            }
            token = de.telnetec.controls.FileOps.unescapeBackslashes(buf.toString());
        }
        PGElement result = textElement.dispatcher.document.findByName(token);
        // An unknown name shows as prefix?name? while the part keeps the name quoted, so the
        // source text survives; null tells the caller to add nothing more.
        if (result == null) {
            addTextPiece(prefix+"?"+token+"?");
            partList.addElement(prefix+"\""+token+"\"");
        }
        return result;
    }

    private CompiledScript parseScript(String prefix) {
        StringBuffer buf = new StringBuffer(10);
        // Tokens are joined up to the first "}" or the end of the text, so braces do not nest; for
        // "@{x+1}" handleAtCommand has already consumed "{" and the script text is x+1.
        String token = stok.nextToken();
        while (!token.equals("}")) {
            buf.append(token);
            token = stok.hasMoreTokens() ? stok.nextToken() : "}";
        }
        String text = buf.toString();

        // A failed compile shows the script as prefix?{text}? and keeps it in the parts so the
        // source can still be edited.
        CompiledScript result = textElement.dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").compile(text, "Inline Text");
        if (result == null) {
            addTextPiece(prefix+"?{"+text+"}?");
            partList.addElement(prefix+text+"}");
        }
        return result;
    }

    private void handleAtCommand() {
        // A trailing "@" shows as "@?" but is kept as "@" in the source.
        if (!stok.hasMoreTokens()) {
            addTextPiece("@?");
            partList.addElement("@");
        } else {
            String token = stok.nextToken();
            // "@." is the escape for a literal "@" sign.
            if (token.equals(".")) {
                addTextPiece("@");
                partList.addElement("@.");
            } else if (token.equals("$")) {
                if (!stok.hasMoreTokens()) {
                    addTextPiece("@$??");
                    partList.addElement("@$");
                } else {
                    // @$ copies the element's name as fixed text at parse time and does not make
                    // the element an input.
                    PGElement elem = parseElementRef("@$");
                    if (elem != null) {
                        addTextPiece(elem.name);
                        partList.addElement("@$");
                        partList.addElement(elem);
                    }
                }
            } else if (token.equals("#")) {
                if (!stok.hasMoreTokens()) {
                    addTextPiece("@#??");
                    partList.addElement("@#");
                } else {
                    // @# adds an element reference piece and makes the element an input.
                    PGElement elem = parseElementRef("@#");
                    if (elem != null) {
                        addElementRef(elem);
                        partList.addElement("@#");
                        partList.addElement(elem);
                        elementSet.put(elem, elem);
                    }
                }
            } else if (token.equals("%")) {
                if (!stok.hasMoreTokens()) {
                    addTextPiece("@%??");
                    partList.addElement("@%");
                } else {
                    // @% adds a geometry piece, which may be skipped by addElementPiece, while the
                    // element still becomes an input.
                    PGElement elem = parseElementRef("@%");
                    if (elem != null) {
                        addElementPiece(elem);
                        partList.addElement("@%");
                        partList.addElement(elem);
                        elementSet.put(elem, elem);
                    }
                }
            } else if (token.equals("@")) {
                if (!stok.hasMoreTokens()) {
                    addTextPiece("@@??");
                    partList.addElement("@@");
                } else {
                    // @@ adds a piece built from the element's algorithm; the element becomes an
                    // input only when that algorithm is Interactive.
                    PGElement elem = parseElementRef("@@");
                    if (elem != null) {
                        addPiece(elem.algorithm);
                        partList.addElement("@@");
                        partList.addElement(elem);
                        if (elem.algorithm instanceof Interactive) {
                            elementSet.put(elem, elem);
                        }
                    }
                }
            } else if (token.equals("{")) {
                if (!stok.hasMoreTokens()) {
                    addTextPiece("@{??");
                    partList.addElement("@{");
                } else {
                    // @{ compiles an inline script; a successful compile also marks the text
                    // element for redraw.
                    CompiledScript elem = parseScript("@{");
                    if (elem != null) {
                        addScriptPiece(elem);
                        partList.addElement("@{");
                        partList.addElement(elem);
                        partList.addElement("}");

                        ((PGElement)textElement).needsRedraw = true;
                    }
                }
            } else {
                // Any other word after "@" is looked up as a Greek letter name and otherwise shown
                // as written; the name must be a whole token, so "@alpha" gives the letter but
                // "@alphabet" stays unchanged.
                String s = (String)GREEK_LETTERS.get(token);
                if (s != null) {
                    addTextPiece(s);
                    partList.addElement("@"+token);
                } else {
                    addTextPiece("@"+token);
                    partList.addElement("@"+token);
                }
            }
        }
    }

    private void addElementPiece(PGElement elem) {
        // ofGeometry may return null, and then no piece is added for this reference.
        TypedValue piece = TypedValue.ofGeometry(elem);
        if (piece != null)
            pieceList.addElement(piece);
    }

    private void addScriptPiece(CompiledScript elem) {
        pieceList.addElement(TypedValue.ofScript(elem));
    }

    private void addPiece(Constructible elem) {
        pieceList.addElement(TypedValue.ofFunction(elem));
    }

    private void addElementRef(PGElement elem) {
        pieceList.addElement(TypedValue.ofElement(elem));
    }

    private void addTextPiece(String elem) {
        pieceList.addElement(TypedValue.ofString(elem));
    }

    // Names that may follow "@" to insert a Greek letter.
    static Hashtable GREEK_LETTERS = new Hashtable();

    static {
        // Lower-case names; lambda and lamda, mu and my, nu and ny, upsilon and ypsilon each map
        // to the same letter.
        GREEK_LETTERS.put("alpha", "\u03b1");
        GREEK_LETTERS.put("beta", "\u03b2");
        GREEK_LETTERS.put("gamma", "\u03b3");
        GREEK_LETTERS.put("delta", "\u03b4");
        GREEK_LETTERS.put("epsilon", "\u03b5");
        GREEK_LETTERS.put("zeta", "\u03b6");
        GREEK_LETTERS.put("eta", "\u03b7");
        GREEK_LETTERS.put("theta", "\u03b8");
        GREEK_LETTERS.put("iota", "\u03b9");
        GREEK_LETTERS.put("kappa", "\u03ba");
        GREEK_LETTERS.put("lambda", "\u03bb");
        GREEK_LETTERS.put("lamda", "\u03bb");
        GREEK_LETTERS.put("mu", "\u03bc");
        GREEK_LETTERS.put("my", "\u03bc");
        GREEK_LETTERS.put("nu", "\u03bd");
        GREEK_LETTERS.put("ny", "\u03bd");
        GREEK_LETTERS.put("xi", "\u03be");
        GREEK_LETTERS.put("omicron", "\u03bf");
        GREEK_LETTERS.put("pi", "\u03c0");
        GREEK_LETTERS.put("rho", "\u03c1");
        GREEK_LETTERS.put("sigma", "\u03c3");
        GREEK_LETTERS.put("tau", "\u03c4");
        GREEK_LETTERS.put("upsilon", "\u03c5");
        GREEK_LETTERS.put("ypsilon", "\u03c5");
        GREEK_LETTERS.put("phi", "\u03c6");
        GREEK_LETTERS.put("chi", "\u03c7");
        GREEK_LETTERS.put("psi", "\u03c8");
        GREEK_LETTERS.put("omega", "\u03c9");

        // Capitalised names give the capital letters, with the same alternative spellings.
        GREEK_LETTERS.put("Alpha", "\u0391");
        GREEK_LETTERS.put("Beta", "\u0392");
        GREEK_LETTERS.put("Gamma", "\u0393");
        GREEK_LETTERS.put("Delta", "\u0394");
        GREEK_LETTERS.put("Epsilon", "\u0395");
        GREEK_LETTERS.put("Zeta", "\u0396");
        GREEK_LETTERS.put("Eta", "\u0397");
        GREEK_LETTERS.put("Theta", "\u0398");
        GREEK_LETTERS.put("Iota", "\u0399");
        GREEK_LETTERS.put("Kappa", "\u039a");
        GREEK_LETTERS.put("Lambda", "\u039b");
        GREEK_LETTERS.put("Lamda", "\u039b");
        GREEK_LETTERS.put("Mu", "\u039c");
        GREEK_LETTERS.put("My", "\u039c");
        GREEK_LETTERS.put("Nu", "\u039d");
        GREEK_LETTERS.put("Ny", "\u039d");
        GREEK_LETTERS.put("Xi", "\u039e");
        GREEK_LETTERS.put("Omicron", "\u039f");
        GREEK_LETTERS.put("Pi", "\u03a0");
        GREEK_LETTERS.put("Rho", "\u03a1");
        GREEK_LETTERS.put("Sigma", "\u03a3");
        GREEK_LETTERS.put("Tau", "\u03a4");
        GREEK_LETTERS.put("Upsilon", "\u03a5");
        GREEK_LETTERS.put("Ypsilon", "\u03a5");
        GREEK_LETTERS.put("Phi", "\u03a6");
        GREEK_LETTERS.put("Chi", "\u03a7");
        GREEK_LETTERS.put("Psi", "\u03a8");
        GREEK_LETTERS.put("Omega", "\u03a9");
    }

    public String describeElement(Attribute att) {

        // Shows the source text alongside the rendered text.
        return "Text: " + getDisplayText() + " = " + textElement.displayText;
    }

    public AbstractDockablePG getDockable() { return textElement; }

}
