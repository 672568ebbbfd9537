/*
 * Computes code folds for an RSyntaxTextArea in two passes. The first pass walks each line's
 * tokens. It turns multi-line comment tokens into comment ranges, and it pairs separator brackets
 * through a stack into code ranges that end on a later line than they start. The ranges are then
 * sorted by start offset, with the wider range first. A second stack of open folds builds them
 * into a tree: each range becomes a child of the innermost enclosing fold, or a top-level fold
 * when nothing encloses it.
 */
package de.telnetec.actions.scripting;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.folding.Fold;
import org.fife.ui.rsyntaxtextarea.folding.FoldParser;
import org.fife.ui.rsyntaxtextarea.folding.FoldType;

/**
 * A {@link FoldParser} that folds multi-line comments and bracket pairs
 * spanning several lines.
 */
public class BracketFoldParser implements FoldParser {

	private static boolean isOpeningBracket(char b) {
		return b == '(' || b == '[' || b == '{';
	}

	private static boolean isClosingBracket(char b) {
		return b == ')' || b == ']' || b == '}';
	}

	private static boolean isMatchingPair(char a, char b) {
		return (a == '(' && b == ')')
			|| (a == '[' && b == ']')
			|| (a == '{' && b == '}');
	}

	public List<Fold> getFolds(RSyntaxTextArea ta) {
		List<FoldRange> foldRanges = new ArrayList<>();

		// Opening brackets still waiting for their partner
		Stack<BracketEntry> stack = new Stack<>();

		boolean inMultilineComment = false;
		int commentStartOffset = -1;
		int lineCount = ta.getLineCount();

		for (int line = 0; line < lineCount; line++) {
			Token t = ta.getTokenListForLine(line);

			// Only paintable tokens are examined; the walk of a line stops at the first token that
			// is not paintable.
			while (t != null && t.isPaintable()) {
				int type = t.getType();

				if (type == Token.COMMENT_MULTILINE) {
					// Let's just handle normal Java-style multi-line comments:
					String text = t.getLexeme();
					boolean startMLC = text.contains("/*");
					boolean endMLC = text.contains("*/");
					// The comment state carries across lines, and the start is taken only once, so
					// a later token of the same comment does not move it.
					if (!inMultilineComment && startMLC) {
						inMultilineComment = true;
						commentStartOffset = t.getOffset();
					}

					if (inMultilineComment && endMLC) {
						// Add the range, even if it's a 1-line comment.
						int end = t.getEndOffset();
						foldRanges.add(new FoldRange(FoldType.COMMENT,
							commentStartOffset, end));
						inMultilineComment = false;
						commentStartOffset = -1;
					}
					t = t.getNextToken();
					continue;
				}

				if (type == Token.SEPARATOR) {

					char[] curChars = t.getLexeme().toCharArray();

					// A separator lexeme can hold several characters, so each bracket gets its own
					// offset, the token offset plus its index.
					for (int i = 0; i < curChars.length; i++) {

						char curChar = curChars[i];

						if (isOpeningBracket(curChar)) {
							stack.push(new BracketEntry(t.getOffset() + i, curChar));
						} else if (isClosingBracket(curChar)) {

							// A closing bracket that does not match the top of the stack is
							// ignored and the stack is left unchanged; e.g. in "( ]" the "(" stays
							// open.
							if (!stack.isEmpty() &&
								isMatchingPair(stack.peek().bracket, curChar)) {

								BracketEntry be = stack.pop();

								try {
									int bracketLine = ta.getLineOfOffset(be.offset);
									int closeLine = ta.getLineOfOffset(t.getEndOffset());

									if (closeLine > bracketLine) {
										// Only ranges spanning several lines
										foldRanges.add(new FoldRange(FoldType.CODE,
											be.offset, t.getEndOffset()));
									}
								} catch (BadLocationException ble) {
								}
							}
						}
					}
				}

				t = t.getNextToken();
			}
		}

		// Sorting by start, then by the larger end, puts each parent ahead of its children; e.g.
		// ranges 10–20 and 10–50 are ordered 10–50, then 10–20.
		foldRanges.sort((a, b) -> {
			if (a.startOffset != b.startOffset) {
				return Integer.compare(a.startOffset, b.startOffset);
			}
			// If same start offset, put larger range first
			return Integer.compare(b.endOffset, a.endOffset);
		});

		List folds = new ArrayList();

		// Enclosing folds of the current range
		Stack<OpenFold> openFolds = new Stack<>();

		for (FoldRange range : foldRanges) {

			// Clear out parent range where necessary
			while (!openFolds.isEmpty() &&
				range.startOffset > openFolds.peek().endOffset) {
					openFolds.pop();
			}

			try {
				Fold fold;

				if (openFolds.isEmpty()) {
					// No enclosing fold: this is a top level fold.
					fold = new Fold(range.type, ta, range.startOffset);
					fold.setEndOffset(range.endOffset);
					folds.add(fold);
				} else {
					// Child folds are reached through their parent and are not added to the
					// returned list.
					fold = openFolds.peek().fold.createChild(range.type,
						range.startOffset);
					fold.setEndOffset(range.endOffset);
				}

				// Children are pushed as well, so that later ranges can nest inside them.
				openFolds.push(new OpenFold(fold, range.endOffset));

			} catch (BadLocationException ble) {
			}
		}
		return folds;
	}
}
