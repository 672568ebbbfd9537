/*
 * Builds three static lookup tables that map the names used in TeX-style math input to what should
 * be produced for them. Environment names map to a Pair of a class and a null argument. Command
 * keywords map to a Pair of a class and an argument, which is a Double, a String, a prebuilt
 * CTeXScaledChar or null. Symbol names map to the plain string to show. All three tables are
 * filled once, in the static initializer, when the class is first initialized; other code reads
 * them through the fields, since nothing here looks anything up. Where a key is put more than
 * once, the last put decides the stored value.
 */
package de.telnetec.toolkit;

import java.util.Hashtable;

/**
 * Holds only static tables and declares no methods or constructor. An instance carries no state,
 * so every caller shares the same three maps.
 */
public class CTeXDatabase {

    /**
     * Maps a symbol name, without any leading backslash, to the exact string to show for it. Keys
     * are case-sensitive, so "alpha" and "Alpha" are separate entries. Because this is a
     * Hashtable, get(null) throws NullPointerException instead of returning null, and a name that
     * isn't present returns null. The field is public and not final, so any code can replace or
     * edit the table.
     */
    public static Hashtable<String, String> mathSymbols;
    /**
     * Maps a command name to a Pair whose first part is a class and whose second part is that
     * entry's argument. The argument's runtime type depends on the group: Double for spacing,
     * String for operator text or accent strings, a CTeXScaledChar instance for the sized
     * brackets, and null for entries that take none. Code reading the second part has to check
     * which kind it got.
     */
    static Hashtable<String, Pair<Class, Object>> mathKeywords;
    /**
     * This is the only table created in its declaration. Field initializers and static blocks run
     * in textual order, so this map already exists when the first put below runs.
     */
    static Hashtable<String, Pair<Class, Object>> mathStatements = new Hashtable<String, Pair<Class, Object>>();

    static {
        // Every environment entry has a null argument. Hashtable rejects a null value, but here
        // the value is the Pair itself, which is never null.
        mathStatements.put("array", new Pair<Class, Object>(CTeXArray.class, null));
        mathStatements.put("matrix", new Pair<Class, Object>(CTeXMatrix.class, null));
        mathStatements.put("pmatrix", new Pair<Class, Object>(CTeXPmatrix.class, null));
        // Lookup is case-sensitive, so "Bmatrix" and "bmatrix" reach different classes.
        mathStatements.put("Bmatrix", new Pair<Class, Object>(CTeXBBmatrix.class, null));
        mathStatements.put("bmatrix", new Pair<Class, Object>(CTeXBmatrix.class, null));
        mathStatements.put("vmatrix", new Pair<Class, Object>(CTeXVmatrix.class, null));

        // Until this assignment runs, mathKeywords is still null during class initialization.
        mathKeywords = new Hashtable<String, Pair<Class, Object>>();

        // The spacing amounts are all measured on the same scale, where "quad" is 1.0 and "qquad"
        // is twice that.
        mathKeywords.put("qquad", new Pair<Class, Object>(CTeXScalableWhiteSpace.class, 2.0));
        mathKeywords.put("quad", new Pair<Class, Object>(CTeXScalableWhiteSpace.class, 1.0));
        // 5.0 / 18.0 is evaluated in double arithmetic and is about 0.2778 of the quad amount.
        // Integer division 5 / 18 would give 0, which is why the literals carry ".0".
        mathKeywords.put(";", new Pair<Class, Object>(CTeXScalableWhiteSpace.class, 5.0 / 18.0));
        // 3.0 / 18.0 is about 0.1667, the smallest positive amount in this group.
        mathKeywords.put(",", new Pair<Class, Object>(CTeXScalableWhiteSpace.class, 3.0 / 18.0));
        // This is the one negative amount, -5.0 / 18.0 or about -0.2778, so the space it produces
        // works in the opposite direction from ";".
        mathKeywords.put("!", new Pair<Class, Object>(CTeXScalableWhiteSpace.class, -5.0 / 18.0));

        // In each of these entries the String argument is spelled exactly like its key, so the
        // key's text is what gets handed to CTeXLimLike.
        mathKeywords.put("lim", new Pair<Class, Object>(CTeXLimLike.class, "lim"));
        mathKeywords.put("max", new Pair<Class, Object>(CTeXLimLike.class, "max"));
        mathKeywords.put("min", new Pair<Class, Object>(CTeXLimLike.class, "min"));
        mathKeywords.put("gcd", new Pair<Class, Object>(CTeXLimLike.class, "gcd"));
        mathKeywords.put("inf", new Pair<Class, Object>(CTeXLimLike.class, "inf"));
        mathKeywords.put("sup", new Pair<Class, Object>(CTeXLimLike.class, "sup"));
        mathKeywords.put("Pr", new Pair<Class, Object>(CTeXLimLike.class, "Pr"));

        // These entries hand CTeXSumLike a single-character string. The same names are also keys
        // in mathSymbols. For bigcup, bigcap, bigwedge and bigvee the two tables hold different
        // strings, so the glyph shown depends on which table a caller reads.
        mathKeywords.put("sum", new Pair<Class, Object>(CTeXSumLike.class, "\u2211"));
        mathKeywords.put("prod", new Pair<Class, Object>(CTeXSumLike.class, "\u220f"));
        mathKeywords.put("coprod", new Pair<Class, Object>(CTeXSumLike.class, "\u2210"));
        mathKeywords.put("bigcup", new Pair<Class, Object>(CTeXSumLike.class, "\u222a"));
        mathKeywords.put("bigcap", new Pair<Class, Object>(CTeXSumLike.class, "\u2229"));
        mathKeywords.put("bigwedge", new Pair<Class, Object>(CTeXSumLike.class, "\u2227"));
        mathKeywords.put("bigvee", new Pair<Class, Object>(CTeXSumLike.class, "\u2228"));
        mathKeywords.put("bigsqcap", new Pair<Class, Object>(CTeXSumLike.class, "\u2293"));
        mathKeywords.put("bigsqcup", new Pair<Class, Object>(CTeXSumLike.class, "\u2294"));
        mathKeywords.put("bigoplus", new Pair<Class, Object>(CTeXSumLike.class, "\u2295"));
        mathKeywords.put("bigotimes", new Pair<Class, Object>(CTeXSumLike.class, "\u2297"));
        mathKeywords.put("bigodot", new Pair<Class, Object>(CTeXSumLike.class, "\u2299"));
        mathKeywords.put("biguplus", new Pair<Class, Object>(CTeXSumLike.class, "\u228e"));

        // The integral entries use the same class and argument shape as the large operators above
        // them.
        mathKeywords.put("int", new Pair<Class, Object>(CTeXSumLike.class, "\u222b"));
        mathKeywords.put("int", new Pair<Class, Object>(CTeXSumLike.class, "\u222b"));
        mathKeywords.put("iint", new Pair<Class, Object>(CTeXSumLike.class, "\u222c"));
        mathKeywords.put("iiint", new Pair<Class, Object>(CTeXSumLike.class, "\u222d"));
        mathKeywords.put("oint", new Pair<Class, Object>(CTeXSumLike.class, "\u222e"));

        // The number of leading "@" characters in the key picks the size: one "@" gives the
        // CTeXScaledChar arguments 1.2 and 0.063, two give 1.5 and 0.1, three give 1.9 and 0.14,
        // and four give 2.4 and 0.18. Each key holds one instance built here when the class
        // initializes, and every lookup of that key returns that same instance.
        mathKeywords.put("@(", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("(", 1.2, 0.063)));
        mathKeywords.put("@@(", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("(", 1.5, 0.1)));
        mathKeywords.put("@@@(", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("(", 1.9, 0.14)));
        mathKeywords.put("@@@@(", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("(", 2.4, 0.18)));

        // The closing parenthesis uses the same four size steps as the opening one, so matching
        // levels on both sides get identical numbers.
        mathKeywords.put("@)", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar(")", 1.2, 0.063)));
        mathKeywords.put("@@)", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar(")", 1.5, 0.1)));
        mathKeywords.put("@@@)", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar(")", 1.9, 0.14)));
        mathKeywords.put("@@@@)", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar(")", 2.4, 0.18)));

        // Square brackets follow the same four-step table, and so do braces and the vertical bar
        // below.
        mathKeywords.put("@[", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("[", 1.2, 0.063)));
        mathKeywords.put("@@[", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("[", 1.5, 0.1)));
        mathKeywords.put("@@@[", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("[", 1.9, 0.14)));
        mathKeywords.put("@@@@[", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("[", 2.4, 0.18)));

        mathKeywords.put("@]", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("]", 1.2, 0.063)));
        mathKeywords.put("@@]", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("]", 1.5, 0.1)));
        mathKeywords.put("@@@]", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("]", 1.9, 0.14)));
        mathKeywords.put("@@@@]", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("]", 2.4, 0.18)));

        // These are the brace entries; their keys are "@" prefixes plus "{", and they are separate
        // from the plain "{" and "}" entries in mathSymbols.
        mathKeywords.put("@{", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("{", 1.2, 0.063)));
        mathKeywords.put("@@{", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("{", 1.5, 0.1)));
        mathKeywords.put("@@@{", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("{", 1.9, 0.14)));
        mathKeywords.put("@@@@{", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("{", 2.4, 0.18)));

        mathKeywords.put("@}", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("}", 1.2, 0.063)));
        mathKeywords.put("@@}", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("}", 1.5, 0.1)));
        mathKeywords.put("@@@}", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("}", 1.9, 0.14)));
        mathKeywords.put("@@@@}", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("}", 2.4, 0.18)));

        // The vertical bar uses the same four-step table. Its keys contain "|", which has no other
        // meaning inside the key string.
        mathKeywords.put("@|", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("|", 1.2, 0.063)));
        mathKeywords.put("@@|", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("|", 1.5, 0.1)));
        mathKeywords.put("@@@|", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("|", 1.9, 0.14)));
        mathKeywords.put("@@@@|", new Pair<Class, Object>(CTeXScaledChar.class, new CTeXScaledChar("|", 2.4, 0.18)));

        // The argument strings of these four entries are the "@" prefixes of the sized-bracket
        // keys above. For example, "Big" carries "@@", and "@@" followed by "[" is the key "@@[".
        mathKeywords.put("big", new Pair<Class, Object>(CTeXModify.class, "@"));
        mathKeywords.put("Big", new Pair<Class, Object>(CTeXModify.class, "@@"));
        mathKeywords.put("bigg", new Pair<Class, Object>(CTeXModify.class, "@@@"));
        mathKeywords.put("Bigg", new Pair<Class, Object>(CTeXModify.class, "@@@@"));
        
        // The "!" argument matches the first character of the "!in" and "!ni" keys in mathSymbols.
        // For example, "!" followed by "in" is the key "!in".
        mathKeywords.put("not",new Pair<Class,Object>(CTeXModify.class,"!"));

        // These entries give null as the argument, so any data they need has to come from
        // somewhere other than this table.
        mathKeywords.put("unicode", new Pair<Class, Object>(CTeXUnicode.class, null));
        mathKeywords.put("unicodex", new Pair<Class, Object>(CTeXUnicodeX.class, null));
        // "mbox" and "text" are two names for the same entry shape, CTeXText with a null argument.
        mathKeywords.put("mbox", new Pair<Class, Object>(CTeXText.class, null));
        mathKeywords.put("text", new Pair<Class, Object>(CTeXText.class, null));
        mathKeywords.put("sqrt", new Pair<Class, Object>(CTeXSqrt.class, null));
        mathKeywords.put("color", new Pair<Class, Object>(CTeXColor.class, null));

        // The argument is the character string drawn with the accent. "tilde" and "hat" share
        // CTeXTildeLikeRenderer and differ only in this string.
        mathKeywords.put("vec", new Pair<Class, Object>(CTeXVecLikeRenderer.class, "\u2192"));
        mathKeywords.put("tilde", new Pair<Class, Object>(CTeXTildeLikeRenderer.class, "\u02dc"));
        mathKeywords.put("hat", new Pair<Class, Object>(CTeXTildeLikeRenderer.class, "\u02c6"));
        // These entries have null arguments, so the class alone decides the output.
        mathKeywords.put("overline", new Pair<Class, Object>(CTeXOverlineRenderer.class, null));
        mathKeywords.put("underline", new Pair<Class, Object>(CTeXUnderline.class, null));
        mathKeywords.put("overleftarrow", new Pair<Class, Object>(CTeXOverLeftarrowRenderer.class, null));
        mathKeywords.put("overrightarrow", new Pair<Class, Object>(CTeXOverRightarrowRenderer.class, null));

        // Each of these four entries has its own class and a null argument, including the pairs
        // that look alike, "frac" with "over" and "binom" with "choose".
        mathKeywords.put("frac", new Pair<Class, Object>(CTeXFrac.class, null));
        mathKeywords.put("binom", new Pair<Class, Object>(CTeXBinom.class, null));
        mathKeywords.put("over", new Pair<Class, Object>(CTeXOver.class, null));
        mathKeywords.put("choose", new Pair<Class, Object>(CTeXChoose.class, null));

        // mathSymbols is assigned only here, after the CTeXScaledChar instances above have been
        // constructed, so it is still null while those constructors run.
        mathSymbols = new Hashtable<String, String>();
        // Lowercase Greek names map to single-character strings. "epsilon" and "varepsilon" are
        // given different strings, so the two names do not render alike.
        mathSymbols.put("alpha", "\u03b1");
        mathSymbols.put("beta", "\u03b2");
        mathSymbols.put("gamma", "\u03b3");
        mathSymbols.put("delta", "\u03b4");
        mathSymbols.put("epsilon", "\u220a");
        mathSymbols.put("varepsilon", "\u03b5");
        mathSymbols.put("zeta", "\u03b6");
        mathSymbols.put("eta", "\u03b7");
        mathSymbols.put("theta", "\u03b8");
        mathSymbols.put("vartheta", "\u03d1");
        mathSymbols.put("iota", "\u03b9");
        mathSymbols.put("kappa", "\u03ba");
        mathSymbols.put("lambda", "\u03bb");
        // Several alternative spellings share a string with the usual name, for example "lamda"
        // with "lambda" and "my" with "mu".
        mathSymbols.put("lamda", "\u03bb");
        mathSymbols.put("mu", "\u03bc");
        mathSymbols.put("my", "\u03bc");
        mathSymbols.put("nu", "\u03bd");
        mathSymbols.put("ny", "\u03bd");
        mathSymbols.put("xi", "\u03be");
        mathSymbols.put("omicron", "\u03bf");
        mathSymbols.put("pi", "\u03c0");
        mathSymbols.put("varpi", "\u03d6");
        mathSymbols.put("rho", "\u03c1");
        mathSymbols.put("varrho", "\u03f1");
        mathSymbols.put("sigma", "\u03c3");
        mathSymbols.put("varsigma", "\u03c2");
        mathSymbols.put("tau", "\u03c4");
        mathSymbols.put("upsilon", "\u03c5");
        mathSymbols.put("ypsilon", "\u03c5");
        mathSymbols.put("phi", "\u03c6");
        mathSymbols.put("chi", "\u03c7");
        mathSymbols.put("psi", "\u03c8");
        mathSymbols.put("omega", "\u03c9");
        // Capitalized names are separate keys from the lowercase ones. "Oota" shares its string
        // with "Iota".
        mathSymbols.put("Alpha", "\u0391");
        mathSymbols.put("Beta", "\u0392");
        mathSymbols.put("Gamma", "\u0393");
        mathSymbols.put("Delta", "\u0394");
        mathSymbols.put("Epsilon", "\u0395");
        mathSymbols.put("Zeta", "\u0396");
        mathSymbols.put("Eta", "\u0397");
        mathSymbols.put("Theta", "\u0398");
        mathSymbols.put("Iota", "\u0399");
        mathSymbols.put("Oota", "\u0399");
        mathSymbols.put("Kappa", "\u039a");
        mathSymbols.put("Lambda", "\u039b");
        mathSymbols.put("Lamda", "\u039b");
        mathSymbols.put("Mu", "\u039c");
        mathSymbols.put("My", "\u039c");
        mathSymbols.put("Nu", "\u039d");
        mathSymbols.put("Ny", "\u039d");
        mathSymbols.put("Xi", "\u039e");
        mathSymbols.put("Omicron", "\u039f");
        mathSymbols.put("Pi", "\u03a0");
        mathSymbols.put("Rho", "\u03a1");
        mathSymbols.put("Sigma", "\u03a3");
        mathSymbols.put("Tau", "\u03a4");
        mathSymbols.put("Upsilon", "\u03a5");
        mathSymbols.put("Ypsilon", "\u03a5");
        mathSymbols.put("Phi", "\u03a6");
        mathSymbols.put("Chi", "\u03a7");
        mathSymbols.put("Psi", "\u03a8");
        mathSymbols.put("Omega", "\u03a9");
        // Relation symbols start here. Some later entries reuse these strings under another name,
        // for example "leqslant" with "leq".
        mathSymbols.put("leq", "\u2264");
        mathSymbols.put("ll", "\u226a");
        mathSymbols.put("prec", "\u227a");
        mathSymbols.put("preceq", "\u227c");
        mathSymbols.put("subset", "\u2282");
        mathSymbols.put("subseteq", "\u2286");
        mathSymbols.put("sqsubset", "\u228f");
        mathSymbols.put("sqsubseteq", "\u2291");
        mathSymbols.put("in", "\u2208");
        mathSymbols.put("vdash", "\u22a2");
        mathSymbols.put("mid", "\u2223");
        mathSymbols.put("smile", "\u2323");
        mathSymbols.put("geq", "\u2265");
        mathSymbols.put("gg", "\u226b");
        mathSymbols.put("succ", "\u227b");
        mathSymbols.put("succeq", "\u227d");
        mathSymbols.put("supset", "\u2283");
        mathSymbols.put("supseteq", "\u2287");
        mathSymbols.put("sqsupset", "\u2290");
        mathSymbols.put("sqsupseteq", "\u2292");
        mathSymbols.put("ni", "\u220b");
        mathSymbols.put("dashv", "\u22a3");
        mathSymbols.put("parallel", "\u2225");//paralell lines
        mathSymbols.put("frown", "\u2322");
        mathSymbols.put("notin", "\u2209");
        mathSymbols.put("equiv", "\u2261");//equivalence
        mathSymbols.put("doteq", "\u2250");
        mathSymbols.put("sim", "\u223c");//similar
        mathSymbols.put("simeq", "\u2243");//equal to or similar
        mathSymbols.put("approx", "\u2248");
        mathSymbols.put("cong", "\u2245");//congruent
        mathSymbols.put("Join", "\u22c8");
        mathSymbols.put("bowtie", "\u22c8");
        mathSymbols.put("propto", "\u221d");
        mathSymbols.put("models", "\u22a8");
        mathSymbols.put("perp", "\u22a5");//perpendicular
        mathSymbols.put("asymp", "\u224d");//equivalent
        mathSymbols.put("neq", "\u2260");
        // Binary operator symbols start here. "times" is put again further down with a different
        // string, and that later value is what the table keeps.
        mathSymbols.put("pm", "\u00b1");
        mathSymbols.put("times", "\u00d7");//mal
        mathSymbols.put("cup", "\u222a");
        mathSymbols.put("sqcup", "\u2294");
        mathSymbols.put("vee", "\u2228");//logical or
        mathSymbols.put("oplus", "\u2295");//DIRECT SUM
        mathSymbols.put("odot", "\u2299");
        mathSymbols.put("otimes", "\u2297");//TENSOR PRODUCT
        mathSymbols.put("bigtriangleup", "\u25b3");
        mathSymbols.put("lhd", "\u22b2");
        mathSymbols.put("unlhd", "\u22b4");
        mathSymbols.put("mp", "\u2213");//MINUS-OR-PLUS SIGN
        mathSymbols.put("div", "\u00f7"); //DIV
        mathSymbols.put("setminus", "\u2216");
        mathSymbols.put("cap", "\u2229");
        mathSymbols.put("sqcap", "\u2293");
        mathSymbols.put("wedge", "\u2227");//logical and
        mathSymbols.put("ominus", "\u2296");
        mathSymbols.put("oslash", "\u2298");
        mathSymbols.put("bigcirc", "\u25cb");
        mathSymbols.put("bigtriangledown", "\u25bd");
        mathSymbols.put("rhd", "\u22b3");
        mathSymbols.put("unrhd", "\u22b5");
        mathSymbols.put("triangleleft", "\u25c1");
        mathSymbols.put("triangleright", "\u25b7");
        mathSymbols.put("star", "\u22c6");
        mathSymbols.put("ast", "\u2217");
        mathSymbols.put("circ", "\u2218");//RING OPERATOR (COMPOSITION)
        mathSymbols.put("bullet", "\u2219");
        mathSymbols.put("diamond", "\u22c4");
        mathSymbols.put("uplus", "\u228e");
        mathSymbols.put("dagger", "\u2020");//DAGGER
        mathSymbols.put("ddagger", "\u2021");//DOUBLE DAGGER
        mathSymbols.put("wr", "\u2240");//wreath product
        // These names are also keys in mathKeywords.
        mathSymbols.put("sum", "\u2211");//BIG SUMMATION OPERATOR
        mathSymbols.put("prod", "\u220f");//PRODUCT
        mathSymbols.put("coprod", "\u2210");//N-ARY COPRODUCT
        mathSymbols.put("int", "\u222b");
        mathSymbols.put("bigcup", "\u22c3");
        mathSymbols.put("bigcap", "\u22c2");
        mathSymbols.put("bigsqcup", "\u2294");
        mathSymbols.put("oint", "\u222e");
        mathSymbols.put("bigvee", "\u22c1");
        mathSymbols.put("bigwedge", "\u22c0");
        mathSymbols.put("bigoplus", "\u2295");//LARGE COPRODUCT FOR CIRCLED OPERATORS OPERATOR
        mathSymbols.put("bigotimes", "\u2297");
        mathSymbols.put("bigodot", "\u2299");
        mathSymbols.put("biguplus", "\u228e");//LARGE COPRODUCT FOR UPLUS OPERATOR
        // Arrow symbols start here. Each "long" name maps to the same string as its short form,
        // for example "longrightarrow" with "rightarrow".
        mathSymbols.put("leftarrow", "\u2190");
        mathSymbols.put("rightarrow", "\u2192");
        mathSymbols.put("to", "\u2192");
        mathSymbols.put("leftrightarrow", "\u2194");
        mathSymbols.put("Leftarrow", "\u21d0");
        mathSymbols.put("Rightarrow", "\u21d2");
        mathSymbols.put("Leftrightarrow", "\u21d4");
        mathSymbols.put("mapsto", "\u21a6");
        mathSymbols.put("hookleftarrow", "\u21a9");//map
        mathSymbols.put("leftharpoonup", "\u21bc");
        mathSymbols.put("leftharpoondown", "\u21bd");
        mathSymbols.put("hookrightarrow", "\u21aa");
        mathSymbols.put("rightharpoonup", "\u21c0");
        mathSymbols.put("rightharpoondown", "\u21c1");
        mathSymbols.put("longleftarrow", "\u2190");//equal to leftarrow
        mathSymbols.put("longrightarrow", "\u2192");
        mathSymbols.put("longleftrightarrow", "\u2194");
        mathSymbols.put("Longleftarrow", "\u21d0");
        mathSymbols.put("Longrightarrow", "\u21d2");
        mathSymbols.put("Longleftrightarrow", "\u21d4");
        mathSymbols.put("longmapsto", "\u21a6");//map
        mathSymbols.put("uparrow", "\u2191");
        mathSymbols.put("downarrow", "\u2193");
        mathSymbols.put("updownarrow", "\u2195");
        mathSymbols.put("Uparrow", "\u21d1");
        mathSymbols.put("Downarrow", "\u21d3");
        mathSymbols.put("Updownarrow", "\u21d5");
        mathSymbols.put("nearrow", "\u2197");
        mathSymbols.put("searrow", "\u2198");
        mathSymbols.put("swarrow", "\u2199");
        mathSymbols.put("nwarrow", "\u2196");
        mathSymbols.put("leadsto", "\u219d");//'squiggly' arrow p \ leadsto
        // "dots" here and "ldots" near the end map to the same string.
        mathSymbols.put("dots", "\u2026");//horizontale Punkte
        mathSymbols.put("cdots", "\u22ef");//midline ellipsis
        mathSymbols.put("vdots", "\u22ee");//vertical ellipsis
        mathSymbols.put("ddots", "\u22f1");
        mathSymbols.put("hbar", "\u210f");
        mathSymbols.put("ell", "\u2113");
        mathSymbols.put("Re", "\u211c");//black-letter capital R
        mathSymbols.put("Im", "\u2111");//black-letter capital I
        mathSymbols.put("aleph", "\u05d0");//ALEPH
        mathSymbols.put("wp", "\u2118");//script capital P
        mathSymbols.put("forall", "\u2200");
        mathSymbols.put("exists", "\u2203");
        mathSymbols.put("mho", "\u2127");//INVERTED OHM SIGN
        mathSymbols.put("partial", "\u2202"); //\partial
        mathSymbols.put("prime", "\u2032"); //\prime
        mathSymbols.put("emptyset", "\u2205");
        mathSymbols.put("infty", "\u221e");
        mathSymbols.put("nabla", "\u2207");
        mathSymbols.put("triangle", "\u25b3");
        mathSymbols.put("Box", "\u25a1");//WHITE SQUARE
        mathSymbols.put("Diamond", "\u25c7");//WHITE DIAMOND
        mathSymbols.put("bot", "\u22a5");
        mathSymbols.put("top", "\u22a4");
        mathSymbols.put("angle", "\u2220");
        mathSymbols.put("surd", "\u221a");
        mathSymbols.put("diamondsuit", "\u2662");
        mathSymbols.put("heartsuit", "\u2661");
        mathSymbols.put("clubsuit", "\u2663");
        mathSymbols.put("spadesuit", "\u2660");
        mathSymbols.put("neg", "\u00ac");//not sign
        mathSymbols.put("flat", "\u266d");
        mathSymbols.put("natural", "\u266e");
        mathSymbols.put("sharp", "\u266f");
        mathSymbols.put("digamma", "\u03dc");
        mathSymbols.put("varkappa", "\u03f0");
        mathSymbols.put("beth", "\u05d1");//BET
        mathSymbols.put("daleth", "\u05d3");//DALET
        mathSymbols.put("gimel", "\u05d2");//GIMEL
        // Extended relation symbols start here. Several of them reuse strings already stored under
        // other names, for example "preccurlyeq" with "preceq".
        mathSymbols.put("lessdot", "\u22d6");
        mathSymbols.put("leqslant", "\u2264");//less-than-or-equal
        mathSymbols.put("leqq", "\u2266");
        mathSymbols.put("lll", "\u22d8");
        mathSymbols.put("lesssim", "\u2272");//less
        mathSymbols.put("lessgtr", "\u2276");
        mathSymbols.put("lesseqgtr", "\u22da");
        mathSymbols.put("preccurlyeq", "\u227c");
        mathSymbols.put("curlyeqprec", "\u22de");
        mathSymbols.put("precsim", "\u227e");
        mathSymbols.put("Subset", "\u22d0");//double subset
        // "sqsubset" was already put earlier with this same string, so this put leaves the table
        // unchanged. The same is true of "sqsupset" below.
        mathSymbols.put("sqsubset", "\u228f");
        mathSymbols.put("therefore", "\u2234");
        mathSymbols.put("smallsmile", "\u2323");
        mathSymbols.put("vartriangleleft", "\u22b2");
        mathSymbols.put("trianglelefteq", "\u22b4");
        mathSymbols.put("gtrdot", "\u22d7");
        mathSymbols.put("geqq", "\u2267");//greater-than over equal
        mathSymbols.put("ggg", "\u22d9");
        mathSymbols.put("gtrsim", "\u2273");
        mathSymbols.put("gtrless", "\u2277");
        mathSymbols.put("gtreqless", "\u22db");
        mathSymbols.put("succcurlyeq", "\u227d");//SUCCEEDS OR EQUAL TO
        mathSymbols.put("curlyeqsucc", "\u22df");
        mathSymbols.put("succsim", "\u227f");
        mathSymbols.put("Supset", "\u22d1");//double superset
        mathSymbols.put("sqsupset", "\u2290");
        mathSymbols.put("because", "\u2235");
        mathSymbols.put("shortparallel", "\u2225");
        mathSymbols.put("smallfrown", "\u2322");
        mathSymbols.put("vartriangleright", "\u22b3");
        mathSymbols.put("trianglerighteq", "\u22b5");
        mathSymbols.put("doteqdot", "\u2251");
        mathSymbols.put("risingdotseq", "\u2253");
        mathSymbols.put("fallingdotseq", "\u2252");
        mathSymbols.put("eqcirc", "\u2256");//circle on equal sign
        mathSymbols.put("circeq", "\u2257");
        mathSymbols.put("triangleq", "\u225c");//equal with ^ on top
        mathSymbols.put("bumpeq", "\u224f");
        mathSymbols.put("Bumpeq", "\u224e");
        mathSymbols.put("thicksim", "\u223c");//TILDE OPERATOR
        mathSymbols.put("thickapprox", "\u2248");//ALMOST EQUAL TO
        mathSymbols.put("approxeq", "\u224a");
        mathSymbols.put("backsim", "\u223d");
        mathSymbols.put("vDash", "\u22a8");
        mathSymbols.put("Vdash", "\u22a9");
        mathSymbols.put("Vvdash", "\u22aa");
        mathSymbols.put("backepsilon", "\u220d");
        mathSymbols.put("varpropto", "\u221d");
        mathSymbols.put("between", "\u226c");
        mathSymbols.put("pitchfork", "\u22d4");
        // Extended arrow symbols start here; each name is new and none replaces an earlier entry.
        mathSymbols.put("blacktriangleleft", "\u25c0");//BLACK LEFT-POINTING TRIANGLE
        mathSymbols.put("blacktriangleright", "\u25b6");
        mathSymbols.put("dashleftarrow", "\u21e0");
        mathSymbols.put("leftleftarrows", "\u21c7");
        mathSymbols.put("leftrightarrows", "\u21c6");
        mathSymbols.put("Lleftarrow", "\u21da");
        mathSymbols.put("twoheadleftarrow", "\u219e");
        mathSymbols.put("leftarrowtail", "\u21a2");
        mathSymbols.put("leftrightharpoons", "\u21cb");
        mathSymbols.put("Lsh", "\u21b0");
        mathSymbols.put("looparrowleft", "\u21ab");
        mathSymbols.put("curvearrowleft", "\u21b6");
        mathSymbols.put("circlearrowleft", "\u21ba");
        mathSymbols.put("dashrightarrow", "\u21e2");
        mathSymbols.put("rightrightarrows", "\u21c9");
        mathSymbols.put("rightleftarrows", "\u21c4");
        mathSymbols.put("Rrightarrow", "\u21db");
        mathSymbols.put("twoheadrightarrow", "\u21a0");
        mathSymbols.put("rightarrowtail", "\u21a3");
        mathSymbols.put("rightleftharpoons", "\u21cc");
        mathSymbols.put("Rsh", "\u21b1");
        mathSymbols.put("looparrowright", "\u21ac");
        mathSymbols.put("curvearrowright", "\u21b7");
        mathSymbols.put("circlearrowright", "\u21bb");
        mathSymbols.put("multimap", "\u22b8");
        mathSymbols.put("upuparrows", "\u21c8");
        mathSymbols.put("downdownarrows", "\u21ca");
        mathSymbols.put("upharpoonleft", "\u21bf");
        mathSymbols.put("upharpoonright", "\u21be");
        mathSymbols.put("downharpoonleft", "\u21c3");
        mathSymbols.put("downharpoonright", "\u21c2");
        mathSymbols.put("rightsquigarrow", "\u21dd");
        mathSymbols.put("leftrightsquigarrow", "\u21ad");
        // Extended binary operators start here. "centerdot" is put again further down with a
        // different string, and that later value is what the table keeps.
        mathSymbols.put("dotplus", "\u2214");//DOT PLUS
        mathSymbols.put("ltimes", "\u22c9");
        mathSymbols.put("Cup", "\u22d3");//double union
        mathSymbols.put("veebar", "\u22bb");
        mathSymbols.put("boxplus", "\u229e");
        mathSymbols.put("boxtimes", "\u22a0");
        mathSymbols.put("leftthreetimes", "\u22cb");
        mathSymbols.put("curlyvee", "\u22ce");
        mathSymbols.put("centerdot", "\u22c5");//DOT OPERATOR
        mathSymbols.put("rtimes", "\u22ca");
        mathSymbols.put("Cap", "\u22d2");//Double intersection
        mathSymbols.put("barwedge", "\u22bc");
        mathSymbols.put("boxminus", "\u229f");
        mathSymbols.put("boxdot", "\u22a1");//SQUARED DOT OPERATOR
        mathSymbols.put("rightthreetimes", "\u22cc");
        mathSymbols.put("curlywedge", "\u22cf");
        mathSymbols.put("intercal", "\u22ba");
        mathSymbols.put("divideontimes", "\u22c7");
        mathSymbols.put("smallsetminus", "\u2216");
        mathSymbols.put("circleddash", "\u229d");
        mathSymbols.put("circledcirc", "\u229a");
        mathSymbols.put("circledast", "\u229b");
        // "hbar" repeats an earlier key with the same string, and "hslash" shares that string.
        mathSymbols.put("hbar", "\u210f");//h with stroke
        mathSymbols.put("hslash", "\u210f");
        mathSymbols.put("square", "\u25a1");//WHITE SQUARE
        mathSymbols.put("blacksquare", "\u25a0");//BLACK SQUARE
        mathSymbols.put("circledS", "\u24c8");//CIRCLED LATIN CAPITAL LETTER s
        mathSymbols.put("vartriangle", "\u25b3");
        mathSymbols.put("blacktriangle", "\u25b2");
        mathSymbols.put("complement", "\u2201");
        mathSymbols.put("triangledown", "\u25bd");
        mathSymbols.put("blacktriangledown", "\u25bc");
        mathSymbols.put("lozenge", "\u25ca");
        mathSymbols.put("blacklozenge", "\u25c6");
        mathSymbols.put("bigstar", "\u2605");
        mathSymbols.put("angle", "\u2220");
        mathSymbols.put("measuredangle", "\u2221");
        mathSymbols.put("sphericalangle", "\u2222");
        mathSymbols.put("backprime", "\u2035");//back prime
        mathSymbols.put("nexists", "\u2204");
        mathSymbols.put("Finv", "\u2132");
        mathSymbols.put("varnothing", "\u2205");
        mathSymbols.put("eth", "\u00f0"); //d mit stroke
        mathSymbols.put("mho", "\u2127");//INVERTED OHM SIGN
        // "vert" maps to the plain ASCII bar, while "Vert" maps to a separate character.
        mathSymbols.put("vert", "|");
        mathSymbols.put("Vert", "\u2016");
        // Single-letter capital keys are case-sensitive, so "C" or "R" never matches a lowercase
        // letter.
        mathSymbols.put("C", "\u2102");
        mathSymbols.put("vareps", "\u2107");
        mathSymbols.put("H", "\u210d");
        mathSymbols.put("Im", "\u2111");//blackletter imaginary
        mathSymbols.put("ell", "\u2113");//script little L
        mathSymbols.put("N", "\u2115");
        mathSymbols.put("P", "\u2119");
        mathSymbols.put("Q", "\u211a");
        mathSymbols.put("Re", "\u211c");//blackletter real
        mathSymbols.put("R", "\u211d");
        mathSymbols.put("Z", "\u2124");
        // From here on many keys repeat ones set earlier. Most repeats store the same string, but
        // each put still replaces the old value, so this section decides the final contents.
        mathSymbols.put("pm", "\u00b1");
        mathSymbols.put("mp", "\u2213");
        // "star" was put earlier with a different string, so this one is what lookups return.
        mathSymbols.put("star", "\u2605");//BLACK STAR
        mathSymbols.put("ast", "\u2217");//ASTERISK OPERATOR
        // This replaces the earlier "bullet" string with a different one.
        mathSymbols.put("bullet", "\u2022");
        // After this put, "centerdot" no longer equals "cdot", which is set below to the string
        // "centerdot" held before.
        mathSymbols.put("centerdot", "\u00b7");
        // This replaces the string given to "aleph" earlier in the block.
        mathSymbols.put("aleph", "\u2135");  // Aleph looks like ALEF...
        mathSymbols.put("leftarrow", "\u2190");
        mathSymbols.put("uparrow", "\u2191");
        mathSymbols.put("rightarrow", "\u2192");
        mathSymbols.put("downarrow", "\u2193");
        mathSymbols.put("leftrightarrow", "\u2194");
        mathSymbols.put("updownarrow", "\u2195");
        mathSymbols.put("nwarrow", "\u2196");
        mathSymbols.put("nearrow", "\u2197");
        mathSymbols.put("searrow", "\u2198");
        mathSymbols.put("snarrow", "\u2199");
        mathSymbols.put("Leftarrow", "\u21d0");
        mathSymbols.put("Uparrow", "\u21d1");
        mathSymbols.put("Rightarrow", "\u21d2");
        mathSymbols.put("Downarrow", "\u21d3");
        mathSymbols.put("Leftrightarrow", "\u21d4");
        mathSymbols.put("Updownarrow", "\u21d5");
        mathSymbols.put("Nwarrow", "\u21d6");
        mathSymbols.put("Nearrow", "\u21d7");
        mathSymbols.put("Searrow", "\u21d8");
        mathSymbols.put("Snarrow", "\u21d9");
        mathSymbols.put("Swarrow", "\u21d9");
        mathSymbols.put("in", "\u2208");
        // Keys beginning with "!" cannot be typed as a plain name. They pair with the "not"
        // keyword, whose "!" argument forms them.
        mathSymbols.put("!in", "\u2209");
        mathSymbols.put("ni", "\u220b");
        mathSymbols.put("!ni", "\u220c");
        // "backslash", "setminus" and "smallsetminus" all end with the same string.
        mathSymbols.put("backslash", "\u2216");
        mathSymbols.put("setminus", "\u2216");
        mathSymbols.put("slash", "\u2215");  // DIVISION SLASH
        mathSymbols.put("forall", "\u2200");
        // This replaces the earlier "times" string, so every lookup of "times" returns this value.
        mathSymbols.put("times", "\u2573");
        mathSymbols.put("cap", "\u2229");
        mathSymbols.put("cup", "\u222a");
        // "cdot" is a separate key from "centerdot", and the two end with different strings.
        mathSymbols.put("cdot", "\u22c5");// DOT OPERATOR instead of bullet
        mathSymbols.put("infty", "\u221e");
        // "implies" shares its string with "Rightarrow" and "Longrightarrow".
        mathSymbols.put("implies", "\u21d2"); //\Rightarrow
        mathSymbols.put("vdots", "\u22ee");
        mathSymbols.put("ddots", "\u22f1");
        mathSymbols.put("cdots", "\u22ef");
        mathSymbols.put("ldots", "\u2026");
        // Function names map to their own spelling, so they come out as plain words rather than a
        // special character.
        mathSymbols.put("sin", "sin");
        mathSymbols.put("cos", "cos");
        mathSymbols.put("tan", "tan");
        mathSymbols.put("cot", "cot");
        mathSymbols.put("sec", "sec");
        mathSymbols.put("csc", "csc");
        mathSymbols.put("arcsin", "arcsin");
        mathSymbols.put("arccos", "arccos");
        mathSymbols.put("arctan", "arctan");
        mathSymbols.put("arccot", "arccot");
        mathSymbols.put("arcsec", "arcsec");
        mathSymbols.put("arccsc", "arccsc");
        mathSymbols.put("sinh", "sinh");
        mathSymbols.put("cosh", "cosh");
        mathSymbols.put("tanh", "tanh");
        mathSymbols.put("coth", "coth");
        // The remaining operator names follow the same rule: each value is the key itself.
        mathSymbols.put("arg", "arg");
        mathSymbols.put("deg", "deg");
        mathSymbols.put("det", "det");
        mathSymbols.put("dim", "dim");
        mathSymbols.put("exp", "exp");
        mathSymbols.put("lg", "lg");
        mathSymbols.put("ln", "ln");
        mathSymbols.put("log", "log");
        mathSymbols.put("ker", "ker");
        mathSymbols.put("hom", "hom");
        // Both braces map to themselves. These are separate from the "@{" and "@}" keyword keys in
        // mathKeywords, which carry scaled brace instances.
        mathSymbols.put("{", "{");
        mathSymbols.put("}", "}");
        // The angle brackets are the last symbol entries; nothing in the block replaces them.
        mathSymbols.put("langle", "\u3008");
        mathSymbols.put("rangle", "\u3009");
    }
}
