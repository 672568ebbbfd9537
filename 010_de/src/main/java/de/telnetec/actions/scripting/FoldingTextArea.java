package de.telnetec.actions.scripting;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Objects;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.folding.Fold;
import org.fife.ui.rsyntaxtextarea.folding.FoldManager;

/**
 * Adds a painted summary over each collapsed fold, for example " ...3 lines... }", placed after
 * the fold's own opening bracket, or else the first opening bracket on the fold's start line.
 */
public class FoldingTextArea extends RSyntaxTextArea {

    // Cached italic font and the font it was derived from
    private Font italicFont;
    private Font sourceFont;
    private Color foldColor;

    /**
     * Paints the component and then the folded region summaries.
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // The summaries are painted after the normal text so they can cover the folded line's
        // tail.
        paintFoldSummaries((Graphics2D) graphics);
    }

    private void paintFoldSummaries(Graphics2D g) {
        if (!isCodeFoldingEnabled()) {
            return;
        }

        FoldManager foldManager = getFoldManager();
        if (foldManager == null || foldManager.getFoldCount() == 0) {
            return;
        }

        // Only lines between the top and bottom of the visible rectangle are examined, measured at
        // x = 0.
        Rectangle vr = getVisibleRect();
        int start = viewToModel2D(new Point(0, vr.y));
        int end = viewToModel2D(new Point(0, vr.y + vr.height));

        // A negative offset means no model position maps to that point, so nothing is painted.
        if (start < 0 || end < 0) return;

        try {
            int firstLine = getLineOfOffset(start);
            int lastLine = getLineOfOffset(end);

            for (int line = firstLine; line <= lastLine; line++) {
                Fold fold = getFoldForLine(foldManager, line);
                if (fold == null) continue;

                // Use the fold's own bracket when it starts at one, else find a bracket on the line
                int bracketOffset = getClosingBracket(getCharAt(fold.getStartOffset())) != '\0'
                        ? fold.getStartOffset() : findBracketOffset(line, fold.getStartOffset());

                Rectangle rect;
                try {
                    rect = modelToView2D(bracketOffset).getBounds();
                } catch (BadLocationException e) {
                    // If this fold's bracket cannot be mapped to the view, only this fold is
                    // skipped and the loop continues.
                    continue;
                }

                String text = getFoldText(bracketOffset, fold);
                if (text == null || text.isEmpty()) continue;

                // Get the bracket character to draw it again
                char openBracket = getCharAt(bracketOffset);
                FontMetrics fm = g.getFontMetrics(getFont());
                int bracketWidth = fm.charWidth(openBracket);

                // Position for the summary text after the bracket
                int summaryX = rect.x + bracketWidth + 2;
                // The baseline sits at the row bottom minus the descent, the same placement the
                // text itself uses.
                int summaryY = rect.y + rect.height - fm.getDescent();

                // Font and colour are restored at the end of each iteration so later folds and
                // other painting start from the same state.
                Font oldFont = g.getFont();
                Color oldColor = g.getColor();

                // Draw over the rest of the line with background color
                g.setColor(getBackground());
                // The fill runs from the bracket to the right edge of the visible area, hiding the
                // bracket too, so the bracket is drawn again below.
                int rectWidth = vr.x + vr.width - rect.x;
                g.fillRect(rect.x, rect.y, rectWidth, rect.height);

                // Draw the separator line below the folded line
                g.setColor(getFoldColor());
                // The separator uses the last pixel row of the folded line.
                g.drawLine(vr.x, rect.y + rect.height - 1, vr.x + vr.width, rect.y + rect.height - 1);

                // Set italic font for all text drawn here
                g.setFont(deriveItalicFont(oldFont));

                // Draw the opening bracket (italic due to font)
                g.drawString(String.valueOf(openBracket), rect.x, summaryY);

                // Draw summary text and closing bracket (italic due to font)
                g.drawString(text, summaryX, summaryY);

                g.setColor(oldColor);
                g.setFont(oldFont);
            }
        } catch (BadLocationException e) {
            // ignore
        }
    }

    /**
     * The italic font is cached per base font, so it is only derived again when an unequal font is
     * passed.
     */
    private Font deriveItalicFont(Font base) {
        // regenerate only when source font changes
        if (italicFont == null || !Objects.equals(sourceFont, base)) {
            sourceFont = base;
            italicFont = base.deriveFont(Font.ITALIC);
        }
        return italicFont;
    }

    /**
     * Only the direct parent's collapsed state is checked. Otherwise, a zero-height view at the
     * line start counts as hidden.
     */
    private boolean isLineVisible(Fold fold, int line) {
        // not visible if the parent fold is collapsed
        if (fold.getParent() != null && fold.getParent().isCollapsed()) {
            return false;
        }

        // visible only if the line start has a non-empty view rectangle
        try {
            return modelToView2D(getLineStartOffset(line)).getBounds().height > 0;
        } catch (BadLocationException e) {
            return false;
        }
    }

    /**
     * Finds the bracket position in the line used for positioning the summary.
     */
    private int findBracketOffset(int line, int defaultOffset) {
        try {
            int lineStart = getLineStartOffset(line);
            int lineEnd = getLineEndOffset(line);
            String lineText = getDocument().getText(lineStart, Math.max(0, lineEnd - lineStart));

            // Find the first opening bracket on this line
            for (int i = 0; i < lineText.length(); i++) {
                char c = lineText.charAt(i);
                if (c == '(' || c == '[' || c == '{') {
                    // skip brackets directly preceded by a letter, digit or quote
                    if (i <= 0) return lineStart + i;
                    char prev = lineText.charAt(i - 1);
                    if (!Character.isLetterOrDigit(prev) && prev != '\'') {
                        return lineStart + i;
                    }
                }
            }
        } catch (BadLocationException e) {
            // fall through to default
        }

        return defaultOffset; // fallback to original behavior
    }

    /**
     * Returns the color for the fold separator line.
     */
    private Color getFoldColor() {
        // The grey is created once and reused on every paint.
        if (foldColor == null) {  // cache the color object to avoid recreating it every paint
            final Color defaultColor = new Color(130, 130, 130); // Default grey
            foldColor = defaultColor;
        }
        return foldColor;
    }

    /**
     * Builds the summary text shown for a collapsed fold.
     */
    private String getFoldText(int startOffset, Fold fold) {
        // Get the opening bracket character
        char openBracket = getCharAt(startOffset);

        // Find matching closing bracket in the fold
        char closeBracket = '\0';
        if (openBracket != '\0') {
            closeBracket = findClosingChar(fold, openBracket);
        }

        int linesHidden = Math.max(0, fold.getCollapsedLineCount());
        String linesText = linesHidden == 1 ? "1 line" : linesHidden + " lines";

        if (closeBracket == '\0') {
            return " ..." + linesText + "... ";
        }
        return " ..." + linesText + "... " + closeBracket;
    }

    /**
     * scan the fold range to find the matching closing bracket
     */
    private char findClosingChar(Fold fold, char opener) {
        char target = getClosingBracket(opener);
        if (target == '\0') {
            return '\0';
        }

        // Simple heuristic: look for the closing bracket near the end of the fold
        int searchStart = fold.getEndOffset();
        for (int i = searchStart; i >= fold.getStartOffset(); i--) {
            char ch = getCharAt(i);
            if (ch == target) {
                return ch;
            }
        }
        return target; // fallback
    }

    private char getClosingBracket(char opener) {
        switch (opener) {
            case '(': return ')';
            case '[': return ']';
            case '{': return '}';
            default:  return '\0';
        }
    }

    /**
     * Offsets outside the document, or a failed read, yield '\0', which callers treat as "no
     * bracket".
     */
    private char getCharAt(int offset) {
        try {
            Document doc = getDocument();
            if (offset < 0 || offset >= doc.getLength()) return '\0';
            String strValue = doc.getText(offset, 1);
            return strValue.isEmpty() ? '\0' : strValue.charAt(0);
        } catch (BadLocationException e) {
            return '\0';
        }
    }

    /**
     * Picks the collapsed, visible fold that starts exactly at a bracket on this line. If there is
     * none, it picks the one with the smallest start offset that starts on this line. It returns
     * null when nothing matches.
     */
    private Fold getFoldForLine(FoldManager fm, int line) {
        // prefer a fold that truly starts on this line
        Fold direct = getCollapsedFoldOnLine(fm, line);
        if (direct != null) return direct;

        // fallback: find earliest by offset that STARTS on this line
        Fold result = null;
        for (int i = 0; i < fm.getFoldCount(); i++) {
            result = findEarliestFold(fm.getFold(i), line, result);
        }
        return result;
    }

    /**
     * Checks if a collapsed fold starts on this line at an opening bracket position
     */
    private Fold getCollapsedFoldOnLine(FoldManager fm, int line) {
        try {
            int lineStart = getLineStartOffset(line);
            int lineEnd = getLineEndOffset(line);

            // Check if there's a fold exactly at the opening bracket position
            Document doc = getDocument();
            String lineText;
            try {
                lineText = doc.getText(lineStart, Math.max(0, lineEnd - lineStart));
            } catch (BadLocationException e) {
                return null;
            }

            for (int i = 0; i < lineText.length(); i++) {
                char ch = lineText.charAt(i);
                if (ch == '(' || ch == '[' || ch == '{') {
                    int bracketOffset = lineStart + i;
                    Fold exactFold = getFoldAtOffset(fm, line, bracketOffset);
                    if (exactFold != null) {
                        return exactFold;
                    }
                }
            }

            return null;
        } catch (BadLocationException e) {
            return null;
        }
    }

    /**
     * Finds a collapsed fold starting exactly at the specified opening bracket offset
     */
    private Fold getFoldAtOffset(FoldManager fm, int targetLine, int targetStartOffset) {
        for (int i = 0; i < fm.getFoldCount(); i++) {
            Fold fold = fm.getFold(i);
            Fold result = findFoldAtOffset(fold, targetLine, targetStartOffset);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Depth-first: a fold is tested before its children, and the first match ends the search.
     */
    private Fold findFoldAtOffset(Fold fold, int targetLine, int targetStartOffset) {
        if (fold.getStartLine() == targetLine && fold.isCollapsed() &&
                fold.getStartOffset() == targetStartOffset &&
                isLineVisible(fold, targetLine)) {
            return fold;
        }

        for (int j = 0; j < fold.getChildCount(); j++) {
            Fold found = findFoldAtOffset(fold.getChild(j), targetLine, targetStartOffset);
            if (found != null) return found;
        }

        return null;
    }

    /**
     * The strict less-than keeps the first fold found when start offsets tie.
     */
    private Fold findEarliestFold(Fold fold, int targetLine, Fold earliest) {
        if (fold.getStartLine() == targetLine && fold.isCollapsed() && isLineVisible(fold, targetLine)) {
            if (earliest == null || fold.getStartOffset() < earliest.getStartOffset()) {
                earliest = fold;
            }
        }
        for (int j = 0; j < fold.getChildCount(); j++) {
            earliest = findEarliestFold(fold.getChild(j), targetLine, earliest);
        }
        return earliest;
    }
}
