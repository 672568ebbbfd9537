/*
 * Parses a TeX-like formula string into child elements and hands them to a layout. setText splits
 * the text into tokens, keeping each operator, bracket, backslash and blank as a token of its own.
 * parseTokens turns those tokens into glyphs, nested boxes for braced groups, subscripts and
 * superscripts, \left...\right delimiter groups, registered environments, and delimited symbols
 * that split the formula in two. Before most new atoms it calls layoutChildren, which passes
 * pending children to the current Layoutable. The last child reporting isContainer takes over from
 * the default LineLayouter. draw paints the elements vector, not children.
 */
package app.gui;

import java.awt.Graphics2D;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public final class FormulaBox extends TextElement {

    /**
     * Used whenever no other container is active, or when the active one reports itself resolved.
     */
    private Layoutable defaultContainer = new LineLayouter();
    /**
     * Set when a created element reports kind 4. The next symbol name then goes through its
     * withPrefix, and nearly every other token clears it.
     */
    private LabelElement symbolMapper = null;

    Vector elements = new Vector();
    Vector children = new Vector();

    /**
     * Once a box has a subscript, or a superscript, a second _ or ^ first lays out what is pending
     * and starts a new atom.
     */
    boolean hasSubscript = false;
    boolean hasSuperscript = false;
    Layoutable container = defaultContainer;

    /**
     * Builds a registered element by reflection from spec.type and spec.value, styles it like this
     * box at the given levels and measures it. A null spec gives null.
     */
    private Glyph createElement(ElementSpec spec, int s, int sl) {
        Glyph fc = null;
        if (spec != null) {
            try {
                fc = (Glyph) ((Class) spec.type).newInstance();
                fc.setValue(spec.value);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (fc != null && fc.getKind() == 4) symbolMapper = (LabelElement) fc;

            fc.copyStyleFrom(this);
            fc.sizeLevel = s;
            fc.styleLevel = sl;
            fc.measure();
        }
        return fc;
    }

    /**
     * Like createElement, but for TextElement types and without measuring; environments use it and
     * get their text later.
     */
    private TextElement createBox(ElementSpec spec, int size, int style) {
        TextElement fb = null;
        if (spec != null) {
            try {
                fb = (TextElement) ((Class) spec.type).newInstance();
                fb.setValue(spec.value);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            fb.copyStyleFrom(this);
            fb.sizeLevel = size;
            fb.styleLevel = style;
        }
        return fb;
    }

    public final void setText(String value, int sizeLevel, int styleLevel) {
        this.sizeLevel = sizeLevel;
        this.styleLevel = styleLevel;
        text=value;

        StringTokenizer tok = new StringTokenizer(text, " \"%#&+-*/^_.,!;:=|{}()[]\\\n", true);
        parseTokens(tok, sizeLevel, styleLevel);
    }

    /**
     * Resets offset, extra and the script flags, and starts ascent and descent from the font's own
     * metrics before any child is laid out.
     */
    private void parseTokens(StringTokenizer tok, int sizeLevel, int styleLevel) {
        offset = 0;
        extra = 0;

        hasSubscript = false;
        hasSuperscript = false;
        ascent = selectMetrics(sizeLevel, styleLevel).getAscent();
        descent = selectMetrics(sizeLevel, styleLevel).getDescent();

        while (tok.hasMoreTokens()) {
            String token = tok.nextToken();
            if ("\\".equals(token)) { // special symbol or control word
                if (tok.hasMoreTokens()) {
                    String name = tok.nextToken();
                    // \left builds a kind 1 box of three children: the opening delimiter, the
                    // inner group up to the matching \right, and the closing delimiter. The left
                    // delimiter becomes that box's container. For "\left( x \right)", open is "(",
                    // the group is " x " and close is ")".
                    if (name.equals("left")) {
                        layoutChildren();
                        FormulaBox fb = new FormulaBox();
                        fb.kind = 1;
                        fb.copyStyleFrom(this);
                        fb.sizeLevel = sizeLevel;
                        fb.styleLevel = styleLevel;
                        if (tok.hasMoreTokens()) {
                            String open = tok.nextToken();
                            // An escaped delimiter such as \{ arrives as a backslash followed by
                            // the brace, so the next token is taken. At the end of input the
                            // delimiter is a dot.
                            if (open.equals("\\")) {
                                if (tok.hasMoreTokens()) {
                                    open = tok.nextToken();
                                } else {
                                    open = ".";
                                }
                            }
                            String group = readNested(tok, "left", "right");
                            group = group.substring(0, Math.max(0, group.length() - 1));  // drop the backslash before "right"
                            // Defaults to ")" when nothing follows \right.
                            String close = ")";
                            if (tok.hasMoreTokens()) {
                                close = tok.nextToken();
                            }
                            if (close.equals("\\")) {
                                if (tok.hasMoreTokens()) {
                                    close = tok.nextToken();
                                } else {
                                    close = ".";
                                }
                            }
                            LeftDelimiter left = new LeftDelimiter();
                            left.text = open;
                            left.sizeLevel = sizeLevel;
                            left.styleLevel = styleLevel;
                            left.copyStyleFrom(this);
                            RightDelimiter right = new RightDelimiter();
                            right.text = close;
                            right.sizeLevel = sizeLevel;
                            right.styleLevel = styleLevel;
                            right.copyStyleFrom(this);
                            FormulaBox inner = newChild(group, sizeLevel, styleLevel, 1);
                            right.content = inner;
                            fb.children.add(left);
                            fb.children.add(inner);
                            fb.children.add(right);
                            fb.container = left;
                            fb.layoutChildren();
                            // The group's width is the sum of its three parts.
                            fb.setWidth(left.getWidth() + inner.getWidth() + right.getWidth());
                            children.add(fb);
                        }
                        symbolMapper = null;
                    } else if (name.equals("begin")) {

                        // For \begin{name}...\end{name}, the body up to the matching \end is
                        // handed to the box registered for name.
                        layoutChildren();
                        // These reads take the environment name
                        // from the main stream. {name} is expected with no spaces, and the name is
                        // matrix if the input ends.
                        String name2 = "matrix";
                        if (tok.hasMoreTokens()) {
                            tok.nextToken(); // {
                        }
                        if (tok.hasMoreTokens()) {
                            name2 = tok.nextToken();  // name
                        }
                        if (tok.hasMoreTokens()) {
                            tok.nextToken(); //  }
                        }
                        String group = readNested(tok, "begin", "end");
                        group = group.substring(0, Math.max(0, group.length() - 1));  // drop the backslash before "end"

                        // {name} after \end
                        if (tok.hasMoreTokens()) {
                            tok.nextToken(); // {
                        }
                        if (tok.hasMoreTokens()) {
                            tok.nextToken(); // name
                        }
                        if (tok.hasMoreTokens()) {
                            tok.nextToken(); // }
                        }

                        // An unregistered name leaves nothing behind, because its body and the
                        // closing {name} are already consumed.
                        ElementSpec spec = null;
                        spec = (ElementSpec) ElementRegistry.boxes.get(name2);
                        if (spec != null) {
                            layoutChildren();
                            FormulaBox fb = new FormulaBox();
                            fb.kind = 1;
                            fb.copyStyleFrom(this);
                            fb.sizeLevel = sizeLevel;
                            fb.styleLevel = styleLevel;

                            TextElement table = createBox(spec, sizeLevel, styleLevel);
                            // The table receives fb through arrange before setText parses the
                            // body.
                            table.arrange(fb);
                            table.copyStyleFrom(this);
                            table.setText(group);
                            fb.layoutChildren();
                            // Returns to the default layout, and the pending children are replaced
                            // by the environment box alone.
                            container = defaultContainer;
                            children.clear();
                            children.add(fb);
                        }
                        symbolMapper = null;
                    } else {
                        // A prefix pending from a kind 4 element is applied to this control word.
                        if (symbolMapper != null) {
                            name = symbolMapper.withPrefix(name);
                            symbolMapper = null;
                        }
                        Glyph fc = createSymbol(name, sizeLevel, styleLevel);
                        // A delimited symbol splits the formula in two. The text before its name,
                        // rescanned from the start of text, goes into one box, and the rest of the
                        // main stream goes into another; both boxes are one style level up. For
                        // "a+b\sym c", the boxes get "a+b" and " c".
                        if (fc != null && fc.isDelimited()) {
                            String group = "";
                            String token2 = null;
                            int level = 0;
                            boolean gotRoot = false;
                            StringTokenizer tok2 = new StringTokenizer(text, " \"%#&+-*/^_.,!;:=|{}()[]\\\n", true);

                            // level reaching -1 means an unmatched closing brace, \end or \right
                            // closed the enclosing group, so scanning stops there.
                            while (tok2.hasMoreTokens() && level != -1 && !gotRoot) {
                                token2 = tok2.nextToken();
                                if (token2.equals(name) && level == 0) {
                                    gotRoot = true;
                                } else {
                                    if (token2.equals("\\") && tok2.hasMoreTokens()) {
                                        token2 += tok2.nextToken();
                                    }
                                    if (token2.equals("{") || token2.equals("\\begin") || token2.equals("\\left")) {
                                        level++;
                                    }
                                    if (token2.equals("}") || token2.equals("\\end") || token2.equals("\\right")) {
                                        level--;
                                    }
                                    if (token2.equals("\\" + name) && level == 0) gotRoot = true;
                                    if (level != -1 && !gotRoot) {
                                        group = group + token2;
                                    }
                                }
                            }
                            String gr = group;
                            // readGroup takes the rest of the main stream, up to an unmatched
                            // closing brace.
                            group = readGroup(tok);

                            FormulaBox beforeBox = newChild(gr, sizeLevel, styleLevel + 1, 1);
                            FormulaBox afterBox = newChild(group, sizeLevel, styleLevel + 1, 1);
                            children.add(beforeBox);
                            children.add(afterBox);
                            // Elements laid out so far are discarded, because the before box now
                            // holds their text.
                            offset = 0;
                            elements.clear();
                        }
                    }
                }
            } else if (" ".equals(token) || "\n".equals(token)) {
                // Blanks only end the current atom.
                layoutChildren();
                symbolMapper = null;
            } else if ("-".equals(token)) { // minus sign
                layoutChildren();
                symbolMapper = null;
                // A hyphen is drawn as the Unicode minus sign.
                addSymbol("\u2212", sizeLevel, styleLevel);
            } else if ("{".equals(token)) { // new group
                layoutChildren();

                // readGroup reads up to the matching closing brace, which it consumes.
                FormulaBox fb = newChild(readGroup(tok), sizeLevel, styleLevel, 1);
                children.add(fb);
                symbolMapper = null;
            } else if ("_".equals(token)) {
                // A second subscript ends the current atom first. The argument is one token, a
                // braced group, or a backslash plus the next token taken as one control word; a
                // trailing backslash becomes a backslash and a space. Subscripts are kind 2, one
                // size level up.
                if (hasSubscript) {
                    layoutChildren();
                }
                if (tok.hasMoreTokens()) { // ..._.. would drop out of range
                    hasSubscript = true;
                    String group = tok.nextToken();
                    if (group.equals("{")) {
                        group = readGroup(tok);
                    }
                    if (group.equals("\\")) {  // simple replacement of special symbol
                        if (tok.hasMoreTokens()) {
                            group = "\\" + tok.nextToken();
                        } else {
                            group = group + " ";
                        }
                    }
                    FormulaBox fb = newChild(group, sizeLevel + 1, styleLevel, 2);
                    children.add(fb);
                    symbolMapper = null;
                }
            } else if ("^".equals(token)) {
                // Same handling as the subscript case, with kind 3.
                if (hasSuperscript) {
                    layoutChildren();
                }
                hasSuperscript = true;
                if (tok.hasMoreTokens()) {
                    String group = tok.nextToken();
                    if (group.equals("{")) {
                        group = readGroup(tok);
                    }
                    if (group.equals("\\")) {  // simple replacement of special symbol
                        if (tok.hasMoreTokens()) {
                            group = "\\" + tok.nextToken();
                        } else {
                            group = group + " ";
                        }
                    }
                    FormulaBox fb = newChild(group, sizeLevel + 1, styleLevel, 3);
                    children.add(fb);
                    symbolMapper = null;
                }
            } else { // regular symbol
                // With a pending prefix, the token is looked up as a prefixed name instead of
                // drawn. createSymbol lays out the pending children itself when the name is found.
                if (symbolMapper != null) {
                    createSymbol(symbolMapper.withPrefix(token), sizeLevel, styleLevel);
                    symbolMapper = null;
                } else {
                    layoutChildren();
                    addSymbol(token, sizeLevel, styleLevel);
                }
            }
        }
        // The last atom is laid out, and the width is the horizontal offset the layouts reached.
        layoutChildren();
        width = offset;
    }

    /**
     * Looks the name up in the element specs first, then in the plain symbol table. An unknown
     * name adds nothing and returns null. Under a breakable container, the style level is one
     * higher.
     */
    private Glyph createSymbol(String name, int sizeL, int styleL) {
        if (container.isBreakable()) styleL++;
        Glyph fc = null;
        ElementSpec spec = null;
        if ((spec = (ElementSpec) ElementRegistry.specs.get(name)) != null) {
            layoutChildren();
            fc = createElement(spec, sizeL, styleL);
            children.add(fc);
        } else {
            String symbol = null;
            if ((symbol = (String) ElementRegistry.symbols.get(name)) != null) {
                layoutChildren();
                fc = new Glyph(symbol, sizeL, styleL, 0, selectMetrics(sizeL, styleL));
                children.add(fc);
            }
        }
        return fc;
    }

    /**
     * A resolved container is dropped before the scan, and the last child reporting isContainer
     * lays out this box. A container that is resolved after layout is dropped too, so the next
     * atom uses the default.
     */
    public final void layoutChildren() {
        Glyph fc;

        if (container.isResolved()) { // continue with next atom
            container = defaultContainer;
        }
        for (Enumeration e = children.elements(); e.hasMoreElements(); )
        {
            fc = (Glyph) e.nextElement();
            if (fc.isContainer()) {
                container = (Layoutable) fc;
            }
        }
        container.layout(this);
        if (container.isResolved()) container = defaultContainer;
    }

    /**
     * In this class, kind is 1 for plain groups, 2 for subscripts and 3 for superscripts; the
     * group is parsed recursively.
     */
    private FormulaBox newChild(String group, int size, int style, int superSub) {
        if (container.isBreakable()) style++;
        FormulaBox fb = new FormulaBox();
        fb.kind = superSub;
        fb.copyStyleFrom(this);
        fb.setText(group, size, style);
        return fb;
    }

    /**
     * Builds the glyph from the name as given, with no registry lookup, unlike createSymbol.
     */
    private void addSymbol(String name, int sizeL, int styleL) {
        if (container.isBreakable()) styleL++;
        Glyph fc = new Glyph(name, sizeL, styleL, 0, selectMetrics(sizeL, styleL));
        children.add(fc);
    }

    /**
     * Expects the opening brace to be consumed already. Returns the tokens up to the matching
     * brace, which is consumed but not returned; if the input ends first, everything read is
     * returned. For "a{b}c}d" it returns "a{b}c" and leaves "d".
     */
    private static String readGroup(StringTokenizer tok) {
        String token = null;
        String group = "";
        int level = 1;
        while (tok.hasMoreTokens() && level != 0) {
            token = tok.nextToken();
            if (token.equals("{")) level++;
            if (token.equals("}")) level--;
            if (level != 0) group += token;
        }
        return group;
    }

    /**
     * Uses the same counting, but by control-word name. The backslash is a token of its own, so
     * the result ends with the backslash of the closing word, which callers cut off.
     */
    private static String readNested(StringTokenizer tok, String detectStart, String detectEnd) {
        String token = null;
        String group = "";
        int level2 = 1;
        while (tok.hasMoreTokens() && level2 != 0) {
            token = tok.nextToken();
            if (token.equals(detectStart)) level2++;
            if (token.equals(detectEnd)) level2--;
            if (level2 != 0) group += token;
        }
        return group;
    }

    /**
     * Glyphs of kind 0 get this box's font first, and any colour change an element makes is undone
     * after it is drawn.
     */
    public final void draw(double x, double y, Graphics2D g, Glyph parent) {
        for (Enumeration e = elements.elements(); e.hasMoreElements(); ) {
            Glyph glyph = (Glyph) e.nextElement();
            if (glyph.kind == 0)
                g.setFont(selectFont(sizeLevel, styleLevel));
            color = g.getColor();
            glyph.draw(x + posX, y + posY, g, this);
            g.setColor(color);
        }
    }
}
