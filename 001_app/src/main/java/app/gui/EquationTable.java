/*
 * Turns the body of a table environment into rows of cell boxes and lays them out as a grid.
 * setText tokenizes the text, and parseTokens splits it into FormulaBox cells on top-level & and
 * top-level double backslashes. layoutRows then measures every cell to derive column widths and
 * offsets, row heights, depths and offsets, and the table's width, ascent, descent and baseline
 * offset. draw places each cell by its column's alignment. arrange must run before setText,
 * because each cell copies its style from the stored root box.
 */
package app.gui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.StringTokenizer;
import java.util.Vector;

public class EquationTable extends GroupElement implements Layoutable {

    StringTokenizer tok;
    /**
     * Box whose style every cell copies in createBox; it is null until arrange is called.
     */
    FormulaBox root;

    /**
     * Rows in input order, each a Vector of cell boxes; lines holds the same rows reversed, and
     * that is the order layout and drawing use.
     */
    private Vector rowGroups = new Vector();
    private Vector lines = new Vector();

    /**
     * Per-column and per-row measures rebuilt by layoutRows; all hold Double values indexed by
     * column, or by position in lines.
     */
    private Vector colWidths = new Vector();
    private Vector colOffsets = new Vector();

    private Vector rowHeights = new Vector();
    private Vector rowDepths = new Vector();
    private Vector rowOffsets = new Vector();
    /**
     * Integer alignment per column index: 0 left, 1 right, 2 center; a column with no entry is
     * centered.
     */
    Vector alignments = new Vector();

    /**
     * Added to every cell's y in draw, which centres the table's height on the font's mid-height.
     */
    private double baselineOffset = 0;

    public EquationTable() {
        text = " ";
    }

    public final void arrange(FormulaBox root) {
        this.root = root;
    }

    public void setText(String text) {
        this.text = text;
        tok = new StringTokenizer(this.text, " &{}()[]\\\n", true);
        parseTokens(tok);
    }

    /**
     * A top-level & flushes the current cell, and a top-level double backslash flushes the current
     * row. \begin and \end raise and lower the nesting level, so separators inside a nested
     * environment stay in the cell text. For "a & b \\ c" this gives the rows [a, b] and [c].
     */
    public final void parseTokens(StringTokenizer tok) {
        lines.clear();
        rowGroups.clear();

        Vector line = new Vector();
        FormulaBox fb = null;
        String nextToken = null;
        int level = 0;
        String group = "";
        // Set right after a row break and cleared by any later top-level token other than a space
        // or newline, so trailing blanks after the last break create no empty row.
        boolean addLine = false;

        while (tok.hasMoreTokens()) {
            String token = tok.nextToken();
            if (level == 0 && !token.equals(" ") && !token.equals("\n")) addLine = false;

            // column separator
            if (level == 0 && token.equals("&")) {
                line.add(createBox(group, sizeLevel, styleLevel, 1));
                group = "";
                token = "";
            } else if (token.equals("\\")) {
                // The backslash is a token of its own, so the control word or the second backslash
                // arrives as the next token.
                nextToken = tok.nextToken();
                if (nextToken.equals("begin")) { // nested \begin ... \end
                    level++;
                } else if (nextToken.equals("end")) {
                    level--;
                }
                // Checked after the level update, so only a row break at top level ends a row.
                if (level == 0 && nextToken.equals("\\")) {
                    line.add(createBox(group, sizeLevel, styleLevel, 1));
                    rowGroups.add(line);
                    addLine = true;
                    line = new Vector();
                    group = "";
                    token = "";
                } else {
                    // Any other control word keeps its backslash and stays in the cell text for
                    // the cell box to parse.
                    group = group + token + nextToken;
                    token = "";
                }
            }
            group = group + token;
        }
        // The remaining text always becomes a box, but it is kept as a last row unless the text
        // ended in a row break followed only by spaces or newlines.
        FormulaBox f = createBox(group, sizeLevel, styleLevel, 1);

        if (!addLine) {
            line.add(f);
            rowGroups.add(line);
        }

        // Reversed so that index 0 is the last written row; rows stack from it, because draw
        // subtracts each row's offset from y.
        for (int i = rowGroups.size() - 1; i >= 0; i--) {
            Vector v = (Vector) rowGroups.elementAt(i);
            lines.add(v);
        }
        layoutRows(lines);
    }

    /**
     * lines always holds at least one row, and every row at least one cell, so get(0) and
     * lastElement below always find a value.
     */
    private void layoutRows(Vector lines) {
        // Columns are separated by the width of two spaces.
        double spacing = selectMetrics(sizeLevel, styleLevel).stringWidth(" ") * 2;
        int fontAscent = selectMetrics(sizeLevel, styleLevel).getAscent();
        int fontDescent = selectMetrics(sizeLevel, styleLevel).getDescent();
        double h = 0;
        colWidths.clear();
        rowHeights.clear();
        rowDepths.clear();
        rowOffsets.clear();
        colOffsets.clear();

        for (int r = 0; r < lines.size(); r++) {
            Vector line = (Vector) lines.elementAt(r);
            double ascent = 0;
            double descent = 0;

            for (int i = 0; i < line.size(); i++) {
                TextElement fb = (TextElement) line.elementAt(i);

                // A row with more cells than any earlier row opens a new column, and a column's
                // width is the widest cell in it.
                if (i >= colWidths.size()) colWidths.add(0.0);

                double width = fb.getWidth();
                colWidths.set(i, Math.max(width, (Double) colWidths.get(i)));

                ascent = Math.max(ascent, fb.getAscent2());
                descent = Math.max(descent, fb.getDescent2());
            }
            rowHeights.add(ascent);
            rowDepths.add(descent);
        }
        // Each column starts after the previous column's width plus spacing. For widths 10 and 20
        // with spacing 6, the offsets are 0 and 16 and the width is 36.
        width = 0;
        colOffsets.add(0.0);
        for (int i = 0; i < colWidths.size() - 1; i++) {
            colOffsets.add(((Double) colWidths.get(i)).doubleValue() + ((Double) colOffsets.get(i)).doubleValue() + spacing);
        }
        width = ((Double) colOffsets.lastElement()).doubleValue() + ((Double) colWidths.lastElement()).doubleValue();

        rowOffsets.add(0.0);
        // Row i sits below row i+1, so the gap between their baselines is row i's height plus row
        // i+1's depth plus a fifth of the font ascent, but never less than 1.7 ascents. With
        // ascent 10, height 12 and depth 4 that is max(18, 17) = 18.
        for (int i = 0; i < rowDepths.size() - 1; i++) {
            double hSpace = ((Double) rowOffsets.get(i)).doubleValue() +
                    Math.max(((Double) rowDepths.get(i + 1)).doubleValue() + ((Double) rowHeights.get(i)).doubleValue() + fontAscent * 0.2, fontAscent * 1.7);
            rowOffsets.add(hSpace);
        }
        // h spans from the bottom of row 0 to the top of the last row. ascent here is the field,
        // since the loop's local is out of scope, and ascent and descent split h at the centred
        // baseline.
        h = ((Double) rowDepths.get(0)).doubleValue() + ((Double) rowOffsets.lastElement()).doubleValue() + ((Double) rowHeights.lastElement()).doubleValue();
        baselineOffset = h / 2.0 - ((Double) rowDepths.get(0)).doubleValue() - (fontAscent - fontDescent) / 2.0;
        ascent = h - baselineOffset - ((Double) rowDepths.get(0)).doubleValue();
        descent = h - ascent;
    }

    /**
     * Cells are kind 1 boxes with the root's style, at the table's own size and style levels.
     */
    private FormulaBox createBox(String group, int size, int style, int superSub) {
        FormulaBox fb = new FormulaBox();
        fb.kind = 1;
        fb.copyStyleFrom(root);
        fb.setText(group, size, style);
        return fb;
    }

    public final void update() {
    }

    /**
     * Each cell is placed at its column offset. Right alignment adds the column's full spare width
     * and center adds half of it; an alignment other than 0, 1 or 2 draws nothing for that cell.
     * The caller's font is restored at the end.
     */
    public final void draw(double x, double y, Graphics2D g, Glyph parent) {
        Font f = g.getFont();
        g.setFont(selectFont(sizeLevel, styleLevel));

        for (int r = 0; r < lines.size(); r++) {
            Vector line = (Vector) lines.elementAt(r);
            for (int i = 0; i < line.size(); i++) {
                TextElement fb = (TextElement) line.elementAt(i);
                int align = 2;
                if (alignments.size() > i) {
                    align = ((Integer) alignments.get(i)).intValue();
                }
                double freeSpace = 0;

                switch (align) {
                    case 0: // left
                        fb.draw(posX + x + ((Double) colOffsets.get(i)).doubleValue(), posY + y - ((Double) rowOffsets.get(r)).doubleValue() + baselineOffset, g, this);
                        break;
                    case 1: // right
                        freeSpace = ((Double) colWidths.get(i)).doubleValue() - fb.getWidth();
                        fb.draw(posX + x + freeSpace + ((Double) colOffsets.get(i)).doubleValue(), posY + y - ((Double) rowOffsets.get(r)).doubleValue() + baselineOffset, g, this);
                        break;
                    case 2: // center
                        freeSpace = ((Double) colWidths.get(i)).doubleValue() - fb.getWidth();
                        freeSpace = freeSpace * 0.5;
                        fb.draw(posX + x + freeSpace + ((Double) colOffsets.get(i)).doubleValue(), posY + y - ((Double) rowOffsets.get(r)).doubleValue() + baselineOffset, g, this);
                        break;
                }
            }
        }
        g.setFont(f);
    }

    /**
     * FormulaBox adopts as layout container only children that report isContainer, and it raises
     * style levels only under a breakable container.
     */
    public final boolean isBreakable() {
        return false;
    }

    public final boolean isContainer() {
        return false;
    }
}
