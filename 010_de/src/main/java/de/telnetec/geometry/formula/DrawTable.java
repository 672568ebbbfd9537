/*
 * Implements drawtable, which extends drawtext to lay out a list, or a list of lists, of values as
 * a grid of text cells at a screen position. evaluate guesses the table depth and lets
 * applyTextStyle read the text and table modifiers. It then derives the cell height and padding,
 * sets the origin through applyTransform, and hands off to the one-column or multi-column drawer.
 * Both drawers may first paint a background and grid through drawBackAndBorder. Cell size, flip
 * and border are fields that these steps share, and they carry over between calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyValue;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * draw table draws a list, or a list of lists, of texts as a table
 */
@CindyScriptFunction(names = "drawtable", arity = 2)
public class DrawTable extends DrawText {
    public DrawTable(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Set when a height modifier gave cellH, so evaluate keeps that value instead of deriving one
     * from the text size.
     */
    boolean customH = false;

    boolean tableBold = false;

    boolean tableItalic = false;

    String fontName = "SansSerif";

    @Override
    public MathValue evaluate() {
        if (args[0].isUndefined()) return EmptyValue.INSTANCE;
        if (args[1].isUndefined()) return EmptyValue.INSTANCE;

        MathValue point2d = evaluateArgument(args[0]);
        ListValue txt = args[1].evaluate().asList();

        // Depth starts at 1 and becomes 2 as soon as any element is itself a list; a depth
        // modifier read later in applyTextStyle overrides this, clamped to 1 or 2.
        tableMode = 1;

        if (txt == null) return EmptyValue.INSTANCE;

        // type code 14: list
        for (MathValue mv : txt) {
            if (mv.getType() == 14) {
                tableMode = 2;
            }
        }

        if (point2d.getType() == 14) {
            ListValue d = (ListValue) point2d;

            applyTextStyle();

            if (!customH) {
                // The default row height is 1.6 times the text size: with text size 20, cellH is
                // 32, and ym and xm become (int) 9.6 = 9.
                cellH = (int) (CinderellaEngine.graphics().getTextSize() * 1.6);
            }

            int xpos = 0;
            int ym = (int) (cellH * 0.3);
            int xm = (int) (cellH * 0.3);

            // align: 0 left, 1 center, 2 right
            switch (align) {
                case 0:
                    xpos = xm;
                    break;
                case 2:
                    xpos = cellW - xm;
                    break;
                case 1:
                    xpos = cellW / 2;
                    break;
            }

            switch (tableMode) {
                case 1: {
                    // A position that is neither a 2-vector nor a 3-vector ends the call here.
                    if (applyTransform(d)) return EmptyValue.INSTANCE;
                    drawTableType1(txt, xpos, ym);
                    break;
                }
                case 2: {
                    if (applyTransform(d)) return EmptyValue.INSTANCE;
                    drawTableType2(txt, xpos, ym);
                    break;
                }

            }

            finish();
            return EmptyValue.INSTANCE;
        }

        reportTypeError();
        return EmptyValue.INSTANCE;
    }

    /**
     * Sets the origin of the table; returns true if the position is neither a
     * two- nor a three-element vector.
     *
     * @param d
     */
    private boolean applyTransform(ListValue d) {
        // The y parts are negated for screen orientation; a 2-vector gets z = 1, while a 3-vector
        // keeps its own z and is not dehomogenized here.
        if (d.isVec2()) {
            Vec2 v2 = d.toVec2();
            o.set(v2.xr, v2.xi, -v2.yr, -v2.yi, 1, 0);
        } else if (d.isVec()) {
            Vec vec = d.toVec();
            o.set(vec.xr, vec.xi, -vec.yr, -vec.yi, vec.zr, vec.zi);
        } else {
            return true;
        }
        return false;
    }

    /**
     * the second table type of drawtable
     *
     * @param txt
     * @param xpos
     * @param ym
     */
    private void drawTableType2(ListValue txt, int xpos, int ym) {
        // The column count is the length of the longest row, at least 1; rows that are not lists
        // add nothing and are skipped when drawing.
        int max = 1;
        for (int y = 0; y < txt.size(); y++) {
            ListValue z = txt.get(y).asList();
            if (z != null) {
                max = Math.max(max, z.size());
            }
        }

        int rows = txt.size();
        int cols = max;
        if (border) {
            drawBackAndBorder(rows, cols);
        }

        for (int y = 0; y < txt.size(); y++) {
            ListValue a = txt.get(y).asList();
            if (a == null) {
                continue;
            }

            for (int x = 0; x < a.size(); x++) {
                MathValue mv = a.get(x);

                CinderellaEngine.graphics().setOrigin(o);
                if (flip) {
                    // With flip the row index runs horizontally and the element index vertically,
                    // counted against cols so that element 0 lands in the top cell.
                    CinderellaEngine.graphics().drawNobleString(mv.toText(CinderellaEngine.settings().numberFormat), xoff + y * cellW + xpos,
                            -(-yoff - (cols - x - 1) * cellH - ym), align, tableBold, tableItalic, fontName);
                } else {
                    // The vertical position works out to yoff + (rows - y - 1) * cellH + ym, so
                    // row 0 is drawn highest: with 3 rows, cellH 32, ym 9 and yoff 0, rows 0, 1
                    // and 2 sit at 73, 41 and 9.
                    CinderellaEngine.graphics().drawNobleString(mv.toText(CinderellaEngine.settings().numberFormat), xoff + x * cellW + xpos,
                            -(-yoff - (rows - y - 1) * cellH - ym), align, tableBold, tableItalic, fontName);
                }
            }
        }
    }

    private void drawTableType1(ListValue txt, int xpos, int ym) {

        int rows = txt.size();
        int cols = 1;
        if (border) {
            drawBackAndBorder(rows, cols);
        }

        for (int y = 0; y < txt.size(); y++) {
            MathValue mv = txt.get(y);
            CinderellaEngine.graphics().setOrigin(o);

            // With flip the single list is laid out as one row, each entry one cell width further
            // right at the same height.
            if (flip) {
                CinderellaEngine.graphics().drawNobleString(mv.toText(CinderellaEngine.settings().numberFormat), xoff + y * cellW + xpos, -(-yoff - ym), align,
                        tableBold, tableItalic, fontName);
            } else {
                CinderellaEngine.graphics().drawNobleString(mv.toText(CinderellaEngine.settings().numberFormat), xoff + xpos,
                        -(-yoff - (rows - y - 1) * cellH - ym), align, tableBold, tableItalic, fontName);
            }
        }
    }

    private void drawBackAndBorder(int rows, int cols) {
        // The outer save and restore keep the alpha, fill colour and thicker line set here from
        // affecting the text drawn afterwards.
        CinderellaEngine.graphics().gsave();

        // Rows and columns are swapped when flipped, so the grid matches the transposed layout
        // that the drawers use.
        if (flip) {
            int t = rows;
            rows = cols;
            cols = t;
        }

        CinderellaEngine.graphics().setOrigin(o);

        if (showBack) {
            CinderellaEngine.graphics().gsave();
            CinderellaEngine.graphics().setAlpha(backAlpha);

            CinderellaEngine.graphics().setPolyColor(backColor);
            CinderellaEngine.graphics().setOrigin(o);
            CinderellaEngine.graphics().fillAbsRect(0, 0, cols * cellW, rows * cellH);
            CinderellaEngine.graphics().grestore();
        }

        // rows + 1 horizontal and cols + 1 vertical lines form every cell edge; the outer frame is
        // then drawn again one unit thicker.
        for (int y = 0; y <= rows; y++) {
            CinderellaEngine.graphics().drawAbsSegment(0, y * cellH, cols * cellW, y * cellH);
        }
        for (int x = 0; x <= cols; x++) {
            CinderellaEngine.graphics().drawAbsSegment(x * cellW, 0, x * cellW, rows * cellH);
        }

        CinderellaEngine.graphics().setLineSize(CinderellaEngine.graphics().getLineSize() + 1);
        CinderellaEngine.graphics().drawAbsSegment(0, rows * cellH, cols * cellW, rows * cellH);
        CinderellaEngine.graphics().drawAbsSegment(0, 0, cols * cellW, 0);
        CinderellaEngine.graphics().drawAbsSegment(cols * cellW, 0, cols * cellW, rows * cellH);
        CinderellaEngine.graphics().drawAbsSegment(0, 0, 0, rows * cellH);

        CinderellaEngine.graphics().grestore();
    }

    int cellW = 100; // that is width of each cell

    int cellH = 20; // cell height, taken from the text size unless given by the height modifier

    double marginW = 0;

    double marginH = 0;

    int tableMode = 1; // 1 for a plain list, 2 for a list of lists

    boolean flip = false; // swaps rows and columns

    boolean border = true;

    /**
     * reads the table modifiers in addition to the text modifiers
     */
    @Override
    void applyTextStyle() {
        // Background, custom height and margins are reset on every call, but cellW, flip, border
        // and tableMode keep their earlier values unless a modifier sets them again.
        showBack = false;
        customH = false;
        marginW = marginH = 0;

        // Text modifiers are read first, so a size modifier has already changed the text size by
        // the time evaluate derives cellH from it.
        super.applyTextStyle();

        for (int c = 0; c < getModifiers().size(); c++) {
            ParamNode child = getModifiers().get(c);
            String param = child.getName();
            MathValue value = child.args[0].evaluate();

            // type codes: 1 boolean, 2 number, 14 list
            switch (value.getType()) {

                case 2:

                    if (param.equals("depth")) {
                        tableMode = (int) ((Complex) value).real;
                        if (tableMode < 1) {
                            tableMode = 1;
                        }
                        if (tableMode > 2) {
                            tableMode = 2;
                        }
                    }
                    if (param.equals("width")) {
                        cellW = (int) ((Complex) value).real;
                    }
                    // backalpha also switches the background on; because modifiers are read in
                    // order, a later back false still switches it off.
                    if (param.equals("backalpha")) {
                        showBack = true;
                        backAlpha = ((Complex) value).real;
                    }
                    if (param.equals("height")) {
                        cellH = (int) ((Complex) value).real;
                        customH = true;
                    }

                    break;
                case 14:

                    if (param.equals("back")) {
                        showBack = true;
                        backColor.setFromList((ListValue) value);
                    }
                    break;
                case 1:

                    if (param.equals("back")) {
                        showBack = ((Bool) value).value;
                    }
                    if (param.equals("border")) {
                        border = ((Bool) value).value;
                    }
                    if (param.equals("flip")) {
                        flip = ((Bool) value).value;
                    }
                    break;
            }

        }
    }

    Vec backColor = new Vec(1.0, 1.0, 1.0);

    double backAlpha = 0.5;

    boolean showBack = true;
}
