/*
 * Replaces substrings of a string using a list of [before, after] string pairs; entries that are
 * not two strings are ignored. findNextMatch finds the earliest occurrence of any search string at
 * or after a position and leaves its position and pair index in the start and matchIndex fields.
 * execute then splices in the replacement and resumes the scan just past it, so inserted text is
 * never searched again.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathNode;
import de.telnetec.math.Value;

import java.util.ArrayList;
import java.util.Vector;

public class StringReplaceOperator extends Formula {
	public StringReplaceOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		MathNode origin = args[0].execute();
		MathNode prog = args[1].execute();
		Vector searches = new Vector();
		Vector replaces = new Vector();
		if (origin.getType() != 13
				|| prog.getType() != 14) {
			reportError();
			return EmptyNode.INSTANCE;
		}
		String text = ((StringValue) origin).text4;
		ArrayList prog2 = (ComplexMatrix) prog;
		for (int i = 0; i < prog2.size(); i++) {
			MathNode condBranch = (Value)prog2.get(i); 
			
			if (condBranch.getType() == 14) {
				ArrayList condBranch2 = (ComplexMatrix)condBranch;
				if (condBranch2.size() == 2
						&& ((Value) condBranch2.get(0)).getType() == 13
						&& ((Value) condBranch2.get(1)).getType() == 13) {
					String before = ((StringValue) condBranch2.get(0)).text4;
					String after = ((StringValue) condBranch2.get(1)).text4;
					searches.addElement(before);
					replaces.addElement(after);
				}
			}
		}

		String found = findNextMatch(text, searches, 0);
		// For example, "abcab" with pairs [["ab", "x"]] matches at 0 to give "xcab". Searching
		// resumes at 1 and matches at 2 to give "xcx". The search from 3 finds nothing, start
		// becomes -1 and the loop ends.
		while (start != -1) {
			text = text.substring(0, start)
					+ replaces.elementAt(matchIndex)
					+ text
							.substring(start + found.length(), text
									.length());
			found = findNextMatch(text, searches, start
					+ ((String) replaces.elementAt(matchIndex))
							.length());
		}
		StringValue result = newString();
		result.text4 = text;
		return result;
	}

	/**
	 * Holds the position of the current match, or -1 when there is none; the loop in execute stops
	 * on -1.
	 */
	private int start;

	/**
	 * Index into searches and replaces of the pair that matched, or -1.
	 */
	private int matchIndex;

	private String findNextMatch(String text, Vector searches, int fromIndex) {
		String found = "";
		start = -1;
		matchIndex = -1;
		for (int i = 0; i < searches.size(); i++) {
			String s = (String) searches.elementAt(i);
			int index = text.indexOf(s, fromIndex);
			// Empty search strings are skipped; one would match at every position.
			if (index == -1 || s.length() == 0)
				continue;
			if (start == -1) {
				found = s;
				start = index;
				matchIndex = i;
			} else if (index < start) {
				found = s;
				start = index;
				matchIndex = i;
			}
		}
		
		return found;
	}
}
