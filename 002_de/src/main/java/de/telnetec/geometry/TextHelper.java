/*
 * Parses text with @ escapes into two parallel arrays: token holds output wrappers that
 * generateText prints, and parsed holds source fragments that createString joins back into the
 * source. setSourceText fills both through the private parse methods, which share the tokenizer
 * and the x, y and in fields for the length of one call. It needs setDispatcher first, because
 * names are looked up in the dispatcher's construction and formulas are compiled by its script
 * compiler. It returns the elements the text depends on.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.OutputWrapper;
import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.controls.FileOps;
import de.telnetec.ports.Dispatcher;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextHelper {
    // Wrappers for (re-)printing
    public Object[] token = NO_OBJECT;

    // Source fragments for rebuilding the text
    public Object[] parsed = NO_OBJECT;

    /**
     * Counts of filled entries in token and parsed; they equal the array lengths after
     * setSourceText.
     */
    int tokens, parseds;

    /**
     * Only a capacity hint for the string buffers, plus 10.
     */
    int lastlen = 10;

    /**
     * x gathers wrappers and y gathers source fragments while parsing; both are copied into the
     * arrays at the end.
     */
    Vector<Object> x, y;

    /**
     * Used as a set, with each element as its own key, so an element named twice is returned once.
     */
    Hashtable<PGElement, PGElement> in;

    StringTokenizer st;

    Dispatcher dispatcher;

    CindyFormatter formatter;

    static Hashtable<String, String> angleConversion;

    private static final Object[] NO_OBJECT = new Object[0];

    boolean wasGreek;

    /**
     * Turns true once a formula escape parses; reset at the start of every setSourceText.
     */
    private boolean recalcBeforeDraw;

    static {
        angleConversion = new Hashtable<String, String>(50);
        angleConversion.put("alpha", "\u03b1");
        angleConversion.put("beta", "\u03b2");
        angleConversion.put("gamma", "\u03b3");
        angleConversion.put("delta", "\u03b4");
        angleConversion.put("epsilon", "\u03b5");
        angleConversion.put("zeta", "\u03b6");
        angleConversion.put("eta", "\u03b7");
        angleConversion.put("theta", "\u03b8");
        angleConversion.put("iota", "\u03b9");
        angleConversion.put("kappa", "\u03ba");
        angleConversion.put("lambda", "\u03bb");
        angleConversion.put("lamda", "\u03bb");
        angleConversion.put("mu", "\u03bc");
        angleConversion.put("my", "\u03bc");
        angleConversion.put("nu", "\u03bd");
        angleConversion.put("ny", "\u03bd");
        angleConversion.put("xi", "\u03be");
        angleConversion.put("omicron", "\u03bf");
        angleConversion.put("pi", "\u03c0");
        angleConversion.put("rho", "\u03c1");
        angleConversion.put("sigma", "\u03c3");
        angleConversion.put("tau", "\u03c4");
        angleConversion.put("upsilon", "\u03c5");
        angleConversion.put("ypsilon", "\u03c5");
        angleConversion.put("phi", "\u03c6");
        angleConversion.put("chi", "\u03c7");
        angleConversion.put("psi", "\u03c8");
        angleConversion.put("omega", "\u03c9");
        angleConversion.put("Alpha", "\u0391");
        angleConversion.put("Beta", "\u0392");
        angleConversion.put("Gamma", "\u0393");
        angleConversion.put("Delta", "\u0394");
        angleConversion.put("Epsilon", "\u0395");
        angleConversion.put("Zeta", "\u0396");
        angleConversion.put("Eta", "\u0397");
        angleConversion.put("Theta", "\u0398");
        angleConversion.put("Iota", "\u0399");
        angleConversion.put("Oota", "\u0399");
        angleConversion.put("Kappa", "\u039a");
        angleConversion.put("Lambda", "\u039b");
        angleConversion.put("Lamda", "\u039b");
        angleConversion.put("Mu", "\u039c");
        angleConversion.put("My", "\u039c");
        angleConversion.put("Nu", "\u039d");
        angleConversion.put("Ny", "\u039d");
        angleConversion.put("Xi", "\u039e");
        angleConversion.put("Omicron", "\u039f");
        angleConversion.put("Pi", "\u03a0");
        angleConversion.put("Rho", "\u03a1");
        angleConversion.put("Sigma", "\u03a3");
        angleConversion.put("Tau", "\u03a4");
        angleConversion.put("Upsilon", "\u03a5");
        angleConversion.put("Ypsilon", "\u03a5");
        angleConversion.put("Phi", "\u03a6");
        angleConversion.put("Chi", "\u03a7");
        angleConversion.put("Psi", "\u03a8");
        angleConversion.put("Omega", "\u03a9");
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        // The dispatcher must be non-null; its formatter becomes the default for generateText.
        setFormatter(dispatcher.formatter);
    }

    public void setFormatter(CindyFormatter f) {
        formatter = f;
    }

    public String generateText(CindyFormatter form) {
        // A given formatter wins for this call only; otherwise the stored one is used.
        CindyFormatter f = formatter;
        if (form != null) {
            f = form;
        }
        StringBuffer stringbuffer = new StringBuffer(lastlen + 10);
        for (int i = 0; i < tokens; i++) {
            String s = ((OutputWrapper)token[i]).toPrintString(f);
            stringbuffer.append(s);
        }
        return stringbuffer.toString();
    }

    public String createString() {
        StringBuffer stringbuffer = new StringBuffer(lastlen + 10);
        for (int i = 0; i < parseds; i++) {
            // Element and compiled-code fragments add whatever their toString returns.
            stringbuffer.append(parsed[i].toString());
        }
        return stringbuffer.toString();
    }

    public PGElement[] setSourceText(String s) {
        return setSourceText(s, null);
    }

    /**
     * A docker, when given, is always among the returned elements, even if the text never names
     * it.
     */
    public PGElement[] setSourceText(String s, PGElement docker) {
        PGElement apge[];
        // Null parses as empty: both arrays become empty and only the docker, if any, is returned.
        if (s == null)
            s = "";
        StringBuffer stringbuffer;
        String s1;
        recalcBeforeDraw = false;
        in = new Hashtable<PGElement, PGElement>();
        if (docker != null) {
            in.put(docker, docker);
        }
        // Delimiters come back as tokens, so plain text, spaces and punctuation pass unchanged
        // into stringbuffer until an @ appears.
        st = new StringTokenizer(s, " \"@%#$+-*/^.,!;:=|{}", true);
        x = new Vector<Object>();
        y = new Vector<Object>();
        stringbuffer = new StringBuffer(10);
        while (st.hasMoreTokens()) {
            s1 = st.nextToken();
            if ("@".equals(s1)) {
                // Pending plain text is flushed before the escape so display and source keep text
                // order.
                if (stringbuffer.length() > 0) {
                    addOutputWrapper(stringbuffer.toString());
                    y.addElement(stringbuffer.toString());
                    stringbuffer = new StringBuffer(10);
                }
                wasGreek = false;
                parseAt();
                // keep wasGreek as set by parseAt for the next token
                continue;
            } else if (wasGreek && s1.equals(" ")) {
                // For @alpha beta the tokens are @, alpha, space and beta: the display gets the
                // mapped letter, an empty wrapper and beta, while the source still reads @alpha
                // beta.
                addOutputWrapper("");
                y.addElement(" ");
            } else {
                stringbuffer.append(s1);
            }
            wasGreek = false;
        }
        if (stringbuffer.length() > 0) {
            addOutputWrapper(stringbuffer.toString());
            y.addElement(stringbuffer.toString());
        }
        // Order follows Hashtable enumeration, not order in the text.
        apge = new PGElement[in.size()];
        Enumeration<PGElement> enumeration = in.keys();
        int i = 0;
        while (enumeration.hasMoreElements()) {
            apge[i] = enumeration.nextElement();
            i++;
        }
        tokens = x.size();
        token = new Object[tokens];
        for (i = 0; i < tokens; i++) {
            token[i] = x.elementAt(i);
        }
        parseds = y.size();
        parsed = new Object[parseds];
        for (i = 0; i < parseds; i++) {
            parsed[i] = y.elementAt(i);
        }
        return apge;
    }

    private PGElement parseIdent(String syn) {
        // The caller must have checked hasMoreTokens. A quoted name joins tokens up to the closing
        // quote, or up to the end if none follows, so "A B" yields the name A B.
        String s = st.nextToken();
        if (s.equals("\"")) {
            StringBuffer sb = new StringBuffer(10);
            for (s = (st.hasMoreTokens() ? st.nextToken() : "\""); true; s = st
                    .hasMoreTokens() ? st.nextToken() : "\"") {
                if (s.equals("\""))
                    break;
                sb.append(s);
            }
            s = FileOps.unquote(sb.toString());
        }
        PGElement p = dispatcher.construction.findElementByName(s);
        // An unknown name shows as syn?name?, for example @#?Q?, and stays syn"name" in the
        // source; the caller adds nothing more.
        if (p == null) {
            addOutputWrapper(syn + "?" + s + "?");
            y.addElement(syn + "\"" + s + "\"");
        }
        return p;
    }

    public boolean isRecalcBeforeDraw() {
        return recalcBeforeDraw;
    }

    private CompiledCode parseFormula(String syn) {
        StringBuffer sb = new StringBuffer(10);
        String s;
        // Collects tokens up to the first } or the end of input, so the first } ends the formula.
        for (s = st.nextToken(); !s.equals("}"); s = st.hasMoreTokens() ? st
                .nextToken() : "}") {
            sb.append(s);
        }
        s = sb.toString();
        CompiledCode f = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").condenseAndAnalyse(
                s, "Inline Text");
        // A null result is shown as syn?{code}? and kept as raw source.
        if (f == null) {
            addOutputWrapper(syn + "?{" + s + "}?");
            y.addElement(syn + s + "}");
        }
        return f;
    }

    private void parseAt() {
        // A trailing @ shows as @? and is kept as @.
        if (!st.hasMoreTokens()) {
            addOutputWrapper("@?");
            y.addElement("@");
            return;
        }
        String s = st.nextToken();
        // @. is the escape for a literal @ in the display.
        if (s.equals(".")) {
            addOutputWrapper("@");
            y.addElement("@.");
            return;
        } else if (s.equals("$")) {
            if (!st.hasMoreTokens()) {
                addOutputWrapper("@$??");
                y.addElement("@$");
                return;
            }
            // @$ prints only the label; the element is not returned as a dependency.
            PGElement p = parseIdent("@$");
            if (p != null) {
                addOutputWrapper(p.label);
                y.addElement("@$");
                y.addElement(p);
            }
            return;
        } else if (s.equals("#")) {
            if (!st.hasMoreTokens()) {
                addOutputWrapper("@#??");
                y.addElement("@#");
                return;
            }
            // @# prints the formatted element and records it as a dependency.
            PGElement p = parseIdent("@#");
            if (p != null) {
                addOutputWrapper(p);
                y.addElement("@#");
                y.addElement(p);
                in.put(p, p);
            }
            return;
        } else if (s.equals("%")) {
            if (!st.hasMoreTokens()) {
                addOutputWrapper("@%??");
                y.addElement("@%");
                return;
            }
            // @% uses a raw wrapper and also records the element.
            PGElement p = parseIdent("@%");
            if (p != null) {
                addRawOutputWrapper(p);
                y.addElement("@%");
                y.addElement(p);
                in.put(p, p);
            }
            return;
        } else if (s.equals("@")) {
            if (!st.hasMoreTokens()) {
                addOutputWrapper("@@??");
                y.addElement("@@");
                return;
            }
            // @@ prints the algorithm; the element counts as a dependency only when that algorithm
            // is movable.
            PGElement p = parseIdent("@@");
            if (p != null) {
                addOutputWrapper(p.algorithm);
                y.addElement("@@");
                y.addElement(p);
                if (p.algorithm instanceof MovableAlgorithm) {
                    in.put(p, p);
                }
            }
            return;
        } else if (s.equals("{")) {
            if (!st.hasMoreTokens()) {
                addOutputWrapper("@{??");
                y.addElement("@{");
                return;
            }
            // The source gets @{, the compiled code and } as three fragments, so createString puts
            // the braces back.
            CompiledCode f = parseFormula("@{");
            if (f != null) {
                ScriptCompiler comp = dispatcher.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
                addFormulaOutputWrapper(f, comp);
                y.addElement("@{");
                y.addElement(f);
                y.addElement("}");
                recalcBeforeDraw = true;
            }
            return;
        } else {
            String angle;
            if ((angle = angleConversion.get(s)) != null) {
                addOutputWrapper(angle);
                y.addElement("@" + s);
                wasGreek = true;
            } else {
                // Any other word after @, including one that is only a delimiter, is printed as
                // written, @ included.
                addOutputWrapper("@" + s);
                y.addElement("@" + s);
            }
            return;
        }
    }

    private void addRawOutputWrapper(PGElement p) {
        OutputWrapper raw = OutputWrapper.createRaw(p);
        // When createRaw returns null nothing is displayed, though parseAt still records the
        // source fragments.
        if (raw != null)
            x.addElement(raw);
    }

    private void addFormulaOutputWrapper(CompiledCode f, ScriptCompiler comp) {
        x.addElement(OutputWrapper.createFormula(f, comp));
    }

    private void addOutputWrapper(Algorithm algorithm) {
        x.addElement(OutputWrapper.createPGFormat(algorithm));
    }

    private void addOutputWrapper(PGElement p) {
        x.addElement(OutputWrapper.createPGFormat(p));
    }

    private void addOutputWrapper(String string) {
        x.addElement(OutputWrapper.createStringWrapper(string));
    }
}
