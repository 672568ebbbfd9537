package de.telnetec.geometry.formula;

import de.telnetec.Reflect;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.UdpServer;
import de.telnetec.api.cs.CindyScriptPlugin;
import de.telnetec.api.scripting.BracketHighlighter;
import de.telnetec.api.scripting.Evaluable;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.api.scripting.ScriptToken;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.geometry.Construction;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.ports.Dispatcher;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;

/**
 * Parser for CindyScript that compiles script text into a tree of script
 * values by splitting the text at brackets and operators.
 */

public class CindyScriptCompiler extends ScriptEngine {

	private static String packageName = CindyScriptCompiler.class
			.getPackage().getName();

	/**
	 * Logging facility using Log4j
	 */
	private static final Logger log = Logger
			.getLogger("de.telnetec.geometry.formula.CindyScriptCompiler");

	/**
	 * Maps function keys (name and argument count) to function factories.
	 * 
	 */
	static HashMap<String, FunctionFactory> functions = new HashMap<String, FunctionFactory>();

	/**
	 * Maps names of functions that take any number of arguments to a marker.
	 * 
	 */
	static HashMap<String, String> aliases = new HashMap<String, String>();

	/**
	 * Maps operator symbols to their weight; the operator with the highest
	 * weight is split first.
	 * 
	 */
	private static HashMap<String, Integer> operatorPrecedence = new HashMap<String, Integer>();

	/**
	 * Maps operator symbols to the classes that implement them.
	 * 
	 */
	private static HashMap<String, Class> operatorClasses = new HashMap<String, Class>();

	/**
	 * '|' is in both sets: each scanner decides whether it opens or closes by whether it is
	 * already inside bars, so bars never nest.
	 */
	private static String openBrackets = "([{|";

	private static String closeBrackets = ")]}|";

	/**
	 * Only the four real pairs can match here, since a probe's first character always comes from
	 * openBrackets and its second from closeBrackets.
	 */
	private static String bracketPairs = "()[]{}||";

	private static String digits = "0123456789";

	private static char decimalPoint = '.';

	private static char spaceChar = ' ';

	private static char newlineChar = '\n';

	private static char quoteChar = '\"';

	private static char tabChar = '\t';

	private static char carriageReturnChar = '\r';

	/**
	 * Holds the last error that occured.
	 */
	private static String lastError;

	static {
		loadOperators();
		loadFunctions();
	}

	/**
	 * Loads the Operators from the annotation of their classes and registers
	 * them into the global Look ups.
	 */
	private static void loadOperators() {
		// The implicit weights below are set after this loop, so they override an annotated weight
		// for the same symbol. They get no entry in operatorClasses; parse handles "." and "->"
		// itself, and createOperator returns UndefinedValue for a symbol without a class.
		for (Class<?> c : Reflect.findAnnotated(packageName,
				CindyScriptOperator.class)) {
			CindyScriptOperator operator = c
					.getAnnotation(CindyScriptOperator.class);
			operatorPrecedence.put(operator.symbol(), operator.precedence());
			operatorClasses.put(operator.symbol(), c);
		}
		// add these implicitly
		operatorPrecedence.put(".", 25);
		operatorPrecedence.put("<>", 300);
		operatorPrecedence.put("->", 400);
	}

	/**
	 * Loads the Functions from the annotation of their classes and registers
	 * them into the global function look up.
	 */
	private static void loadFunctions() {
		// add these implicitly
		aliases.put("local", "*");
		aliases.put("flocal", "*");
		aliases.put("regional", "*");
		aliases.put("release", "*");
		aliases.put("mtlocal", "*");

		// The names put into aliases above are looked up under argument count 0 in
		// buildFunctionCall, whatever the number of arguments in a call.
		for (Class<?> c : Reflect.findAnnotated(packageName,
				CindyScriptFunction.class)) {
			// get values from the annotation
			CindyScriptFunction function = c
					.getAnnotation(CindyScriptFunction.class);
			// write them to lookup
			for (String alias : function.names()) {
				// Every name of a class gets its own key and factory; a key already present is
				// replaced.
				String functionKey = functionKey(alias, function.argCount());
				functions.put(functionKey, new FunctionFactory(c));
			}
		}
	}

	/**
	 * Maps the start and end of the token, counted in the script without
	 * whitespace and comments, back to positions in the original text, and
	 * stores the line number of the start.
	 * 
	 * @param text
	 *            Original script text.
	 * @param token
	 *            Error token whose positions are converted.
	 */
	private static void computeSpan(String text, ScriptToken token) {
		// start position counted without whitespace and comments
		int oldColumnStart = token.getLine();
		// end position counted without whitespace and comments
		int oldColumnEnd = token.getColumn();
		// start position in the original text
		int columnStart = 0;
		// end position in the original text
		int columnEnd = 0;
		// number of counted characters so far
		int plainCharOffset = 0;
		// current line number (counting \n occurences)
		int lineNumber = 1;
		int size = text.length();
		// whether we are currently between two "-characters
		boolean insideQuotes = false;
		// whether we are currently within a comment region
		boolean isInComment = false;
		// plain character offset within the text
		int i;
		// This scan has to mirror the stripping in compile exactly: a quote toggles string mode
		// only outside comments, "//" opens a comment only outside strings, and a comment ends at
		// \n or \r. Any drift makes error positions point at the wrong character.
		for (i = 0; i < size; i++) {
			char c = text.charAt(i);
			// count up line numbers
			if (c == newlineChar)
				lineNumber++;
			// entering and leaving inside-quotes region
			if (!isInComment && c == quoteChar)
				insideQuotes = !insideQuotes;
			// entering comment region
			if (!insideQuotes && !isInComment && c == '/' && i < size - 1
					&& text.charAt(i + 1) == '/')
				isInComment = true;
			// leaving comment region
			if (!insideQuotes && isInComment
					&& (c == newlineChar || c == carriageReturnChar))
				isInComment = false;
			// The slash that opens a comment and the line break that closes it are both left
			// uncounted, as compile drops them too.
			if ((!insideQuotes && !isInComment)
					&& (c == ' ' || c == newlineChar || c == tabChar || c == carriageReturnChar)) {
				// whitespace outside quotes and comments is not counted
			} else if (!isInComment)
				plainCharOffset++;
			// Whitespace does not advance plainCharOffset, so a match can repeat over a run of
			// whitespace; the last index of the run wins, and the line number is taken at that
			// match.
			if (oldColumnStart == plainCharOffset) {
				columnStart = i + 1;
				token.setOffset(lineNumber);
			}
			if (oldColumnEnd == plainCharOffset) {
				columnEnd = i + 1;
			}
		}
		// From here the line and column fields hold positions in the original text, and the offset
		// field holds the 1-based line of the start. Both positions stay 0 when no count matched.
		token.setLine(columnStart);
		token.setColumn(columnEnd);
	}

	/**
	 * Searches the opening bracket for the one located at
	 * text.charAt(openingIndex).
	 * 
	 * @param openingIndex
	 *            Of a closing bracket within text.
	 * @param text
	 *            containing the index.
	 * @return the opening bracket.
	 */
	private static int findOpeningBracket(int openingIndex, String text) {
		// Starting at -1, the first unmatched opening bracket met while scanning backward brings
		// depth to 0. In "(a(b)c]", from the final ']', the ')' goes to -2, its '(' back to -1,
		// and the '(' at index 0 is returned. When none is found, openingIndex itself is returned.
		int depth = -1;
		boolean insideHorizontalBars = false;
		boolean isInsideQuotes = false;
		// Bars toggle as in the forward parse: after an odd number of them, the nearest bar opens.
		for (int i = 0; i < openingIndex; i++) {
			char c = text.charAt(i);
			if (c == quoteChar)
				isInsideQuotes = !isInsideQuotes;
			else if (c == '|' && !isInsideQuotes)
				insideHorizontalBars = !insideHorizontalBars;
		}
		isInsideQuotes = false;
		for (int i = openingIndex - 1; i >= 0; i--) {
			char c = text.charAt(i);
			if (c == quoteChar)
				isInsideQuotes = !isInsideQuotes;
			if (!isInsideQuotes) {
				// opening bracket
				if (openBrackets.indexOf(c) != -1
						&& (c != '|' || insideHorizontalBars)) {
					depth++;
					// Scanning backward, bars alternate between closing and opening.
					if (c == '|')
						insideHorizontalBars = false;
					// closing bracket
				} else if (closeBrackets.indexOf(c) != -1
						&& (c != '|' || !insideHorizontalBars)) {
					depth--;
					if (c == '|')
						insideHorizontalBars = true;
				}
				// if brackets matched up correctly at depth = 0: opening was
				// found!
				if (depth == 0)
					return i;
			}
		}
		// fallback, if check did contradict text's content
		return openingIndex;
	}

	/**
	 * Checks whether there is something like "expr1,expr2" in the String-math
	 * value, or a closing bracket without an opening one.
	 */
	private static boolean hasTopLevelComma(String str) {
		int length = str.length();
		int depth = 0;
		boolean inQuotes = false;
		boolean inVerticalbars = false;
		for (int i = 0; i < length; i++) {
			char ch = str.charAt(i);
			if (ch == quoteChar) {
				inQuotes = !inQuotes;
			}
			if (!inQuotes) {
				if (openBrackets.indexOf(ch) != -1
						&& (ch != '|' || !inVerticalbars)) {
					depth++;
					if (ch == '|') {
						inVerticalbars = true;
					}
				} else if (closeBrackets.indexOf(ch) != -1
						&& (ch != '|' || inVerticalbars)) {
					depth--;
					if (ch == '|') {
						inVerticalbars = false;
					}
				}
				// && binds tighter than ||: true on a comma at depth 0, or as soon as a closer has
				// no opener.
				if (ch == ',' && depth == 0 || depth == -1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Decides whether an expression may be the target of a function
	 * definition: it has to be a function call whose arguments are distinct
	 * variables.
	 */
	private static boolean isValidDefinitionTarget(ScriptValue target) {
		if (!(target instanceof FunctionCall)) {
			return false;
		}
		FunctionCall fc = (FunctionCall) target;
		for (int i = 0; i < fc.arguments.size(); i++) {
			ScriptValue fi = fc.arguments.get(i);
			if (!(fi instanceof VariableReference)) {
				if (log.isDebugEnabled())
					log.debug("ERROR: not a variable");
				lastError = "ERROR: not a variable";
				return false;
			}
		}
		// check whether a var is used twice for the target function
		for (int i = 0; i < fc.arguments.size() - 1; i++) {
			ScriptValue fi = fc.arguments.get(i);
			for (int i2 = i + 1; i2 < fc.arguments.size(); i2++) {
				// Comparison is by identity: a repeat is found only when both positions hold the
				// same VariableReference object, which parse reuses when the formula context maps
				// the name to one.
				if (fi == fc.arguments.get(i2)) {
					lastError = "ERROR: variable used twice";
					if (log.isDebugEnabled())
						log.debug("ERROR: variable used twice");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Decides, whether varName is appropriate for a variable name.
	 * 
	 * @param varName
	 *            Name to be checked
	 * @return true, if varName is usable as a variable name, else false.
	 */
	private static boolean isValidName(String varName) {
		// '#' and '#1' to '#9' are accepted although '#' fails the character test below; '#10' is
		// rejected. An empty name passes, as the loop never runs.
		if ("#".equals(varName))
			return true;
		if (varName.length() == 2) {
			char ch1 = varName.charAt(1);
			if (varName.charAt(0) == '#' && ch1 >= '1' && ch1 <= '9')
				return true;
		}
		for (int i = 0; i < varName.length(); i++) {
			char ch = varName.charAt(i);

			if ((ch >= 'a') && (ch <= 'z'))
				continue;
			if ((ch >= 'A') && (ch <= 'Z'))
				continue;
			if ((ch >= '0') && (ch <= '9'))
				continue;
			if ((ch >= '\u03b0') && (ch <= '\u03c9'))
				continue;
			if ((ch >= '\u0390') && (ch <= '\u03a9'))
				continue;
			if (Character.isLetter(ch))
				continue;
			// Apostrophes are allowed anywhere, so a' and f'' are valid names.
			if (ch == '\'')
				continue;
			return false;
		}
		return true;
	}

	/**
	 * Checks, whether the string contains exclusively digits.
	 */
	private static boolean isDigits(String str) {
		// An empty string yields true, which lets isNumber accept "5." and ".5".
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (!(digits.indexOf(ch) != -1)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks, whether the string qualifies as a number, i.e. 1234, 1234.5
	 * and .5 (without "-" or exponents).
	 */
	private static boolean isNumber(String str) {
		// More than one point fails at once, e.g. "1.2.3"; otherwise both sides of the single
		// point must be digits.
		int dind = str.indexOf(decimalPoint);
		if (dind != str.lastIndexOf(decimalPoint)) {
			return false;
		}
		if (dind == -1) {// no point
			return isDigits(str);
		} else { // exactly one point
			boolean result;
			result = isDigits(str.substring(0, dind))
					&& isDigits(str.substring(dind + 1));
			if (result) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keys are lowercased, so lookups ignore case: ("Sin", 1) gives "sin.1".
	 */
	public static String functionKey(String alias, int argCount) {
		return alias.toLowerCase().concat(".") + argCount;
	}

	/**
	 * Builds a regular expression that matches the function name in any case,
	 * with optional whitespace, followed by an opening bracket.
	 */
	public static String caseInsensitivePattern(String functionName) {
		// Each character adds seven characters ("[", both cases, "]", "\s*") and the closing "\("
		// adds two; "ab" gives [aA]\s*[bB]\s*\(.
		StringBuilder builder = new StringBuilder(2 + functionName.length() * 7);

		for (char ch : functionName.toLowerCase().toCharArray()) {
			builder.append("[");
			builder.append(ch);
			builder.append(Character.toUpperCase(ch));
			builder.append("]\\s*");
		}
		builder.append("\\(");
		return builder.toString();
	}

	/**
	 * Loads the operator and function tables.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Loading again puts the same keys, replacing the factories and weights made by the static
		// initializer.
		loadOperators();
		loadFunctions();
	}

	/**
	 * Tries to create a new operator, decides the correct operator Class from
	 * its symbol.
	 */
	private ScriptValue createOperator(String op, ScriptValue first, ScriptValue second) {
		CompoundFormula f = null;
		@SuppressWarnings("rawtypes")
		Class operator;
		// The class needs a public constructor taking this compiler; if none exists or it throws,
		// the failure is logged and the result is UndefinedValue, as for an unknown symbol.
		if ((operator = operatorClasses.get(op)) != null) {
			try {
				f = (CompoundFormula) operator.getConstructor(
						CindyScriptCompiler.class).newInstance(this);
			} catch (Exception e) {
				log.error("failed to initialize operator: " + op);
			}
		}
		if (f == null) {
			return UndefinedValue.INSTANCE;
		} else {
			ArrayList<ScriptValue> foos = new ArrayList<ScriptValue>();
			foos.add(first);
			foos.add(second);

			f.setChildren(foos);
			f.setOperator(op);

			f.markExplicit(true);
			return f;
		}
	}

	/**
	 * Compiles a script into a ScriptValue tree.
	 * 
	 * @param exp
	 * @param line_endings
	 * @return
	 */
	@Override
	public final Evaluable compile(String exp, String line_endings) {
		String value = exp;

		boolean inQuotes = false;
		boolean isInComment = false;

		int size2 = value.length();
		StringBuilder resultBuffer = new StringBuilder(size2);

		// Loops over the string and ignores white spaces, remove comments
		for (int i = 0; i < size2; i++) {
			char c = value.charAt(i);
			// A quote inside a comment does not toggle string mode; inside a string, "//" and
			// whitespace are kept.
			if ((!isInComment) && (c == quoteChar)) {
				inQuotes = !inQuotes;
			}
			if ((!inQuotes) && (!isInComment) && (c == '/') && (i < size2 - 1)
					&& (value.charAt(i + 1) == '/')) {
				isInComment = true;
			}
			if ((!inQuotes) && (isInComment)
					&& ((c == newlineChar) | (c == carriageReturnChar))) {
				isInComment = false;
			}
			// Outside strings and comments all spaces, tabs and line breaks are dropped, so "a =
			// b" parses as "a=b"; computeSpan maps error positions back.
			if ((!inQuotes) && (!isInComment)) {
				if ((c != spaceChar) && (c != newlineChar) && (c != tabChar)
						&& (c != carriageReturnChar)) {
					resultBuffer.append(c);
				}
			} else {
				if (isInComment) {
					continue;
				} else {
					resultBuffer.append(c);
				}
			}
		}
		value = resultBuffer.toString();

		ScriptValue parseTree = parse(value, false);
		parseTree.setText(exp);
		// Only a result of type 12 is handled as a ScriptToken; its stripped-text positions are
		// rewritten into positions in exp.
		if (parseTree.getType() == 12) {
			computeSpan(exp, (ScriptToken) parseTree);
		}
		return parseTree;
	}

	@Override
	public final String getLanguage() {
		return CindyScriptCompiler.class.getName();
	}

	private ScriptValue parse(String exp, boolean definable) {
		String value = exp;

		// Empty input, such as the right side of a trailing operator, yields UndefinedValue rather
		// than an error token.
		if (exp.isEmpty()) {
			return UndefinedValue.INSTANCE;
		}

		int lowestOpPos = -1;
		int lowestOpWeight = -1;
		String lowestOp = "";
		int bracketLevel = 0;
		int openingBracketCount = 0;
		char openingBracketType = ' ';
		char closingBracketType = ' ';
		boolean inQuotes = false;
		boolean insideVerticalBars = false;
		int ignoreUpcomingChars = 0;
		String brackets = "";
		int len = value.length();
		for (int i = 0; i < len; i++) {
			char currentChar = ' ';
			char nextChar = ' ';
			char pastChar = ' ';
			// While this counter is positive no operator is matched, so the remaining characters
			// of a multi-character operator are not read again as a shorter operator.
			if (ignoreUpcomingChars > 0) {
				ignoreUpcomingChars--;
			}
			currentChar = value.charAt(i);
			if (i + 1 < len) {
				nextChar = value.charAt(i + 1);

			}
			if (i + 2 < len) {
				pastChar = value.charAt(i + 2);
			}

			if ((currentChar == quoteChar)) {
				inQuotes = !inQuotes;

			}
			if (!inQuotes) {
				if (openBrackets.indexOf(currentChar) != -1
						&& (currentChar != '|' || !insideVerticalBars)) {
					if (currentChar == '|') {
						insideVerticalBars = true;
					}
					// brackets is the stack of open brackets; its last character is the one a
					// closer must match.
					brackets += currentChar;
					bracketLevel++;
					// Counts top-level pairs: "f(x)" gives 1, "(a)(b)" gives 2, and only a count
					// of 1 reaches the bracket branch below.
					if (bracketLevel == 1) {
						openingBracketCount++;
					}
					if (openingBracketType == ' ') {
						openingBracketType = currentChar;
					}
				} else if (closeBrackets.indexOf(currentChar) != -1
						&& (currentChar != '|' || insideVerticalBars)) {
					if (currentChar == '|') {
						insideVerticalBars = false;
					}
					if (bracketLevel == 0) {
						return new ScriptToken(i, i,
								"ERROR: close  without open", this);
					}
					String pair = "" + brackets.charAt(brackets.length() - 1)
							+ currentChar;
					if (bracketPairs.indexOf(pair) == -1) {
						int openingBracket = findOpeningBracket(i, value);
						return new ScriptToken(openingBracket, i,
								"ERROR: non matched brackets", this);
					}
					bracketLevel--;
					brackets = brackets.substring(0, brackets.length() - 1);
					closingBracketType = currentChar;
				}
				if (brackets.length() == 0) {
					int weight = -1;
					String currentOp = "";

					// Longest match first: a three-character symbol beats its two-character
					// prefix, which beats a single character.
					if (operatorPrecedence.containsKey("" + currentChar
							+ nextChar + pastChar)
							&& ignoreUpcomingChars == 0) {
						currentOp = "" + currentChar + nextChar + pastChar;
						ignoreUpcomingChars = 3;

					} else if (operatorPrecedence.containsKey("" + currentChar
							+ nextChar)
							&& ignoreUpcomingChars == 0) {

						currentOp = "" + currentChar + nextChar;
						ignoreUpcomingChars = 2;
					} else if (operatorPrecedence.containsKey("" + currentChar)
							&& ignoreUpcomingChars == 0) {
						currentOp = "" + currentChar;
						ignoreUpcomingChars = 1;
					}

					if (!currentOp.isEmpty()) {
						weight = operatorPrecedence.get(currentOp);
					}

					// The >= lets a later operator of equal weight replace an earlier one, so the
					// split falls at the rightmost of the heaviest top-level operators and the
					// left part keeps the rest. If '-' is registered, "a-b-c" splits into "a-b"
					// and "c". Positions without an operator have weight -1 and only win while no
					// operator has been seen, so lowestOpWeight >= 0 exactly when some operator
					// was found.
					if (weight >= lowestOpWeight) {
						lowestOpWeight = weight;
						lowestOpPos = i;
						lowestOp = currentOp;
						if (weight >= 0)
							i += currentOp.length() - 1;
					}
				}
			}
		}

		// A bracket is still open; the backward scan from the end finds the last unmatched opener,
		// and the error marks only that character.
		if (bracketLevel != 0) {
			int openingBracket = findOpeningBracket(len, value);
			return new ScriptToken(openingBracket, openingBracket,
					"ERROR: open without close", this);
		}
		// In "f(x)" these are 1 and 3; the bracket branch needs the closer to be the last
		// character.
		int openingBracketPos = value.indexOf(openingBracketType);
		int closingBracketPos = value.lastIndexOf(closingBracketType);
		if ((bracketLevel == 0) && (lowestOpWeight >= 0)) {
			// Modifier "name->expr": only the right side is parsed; the left side is kept as raw
			// text in name.
			if (lowestOp.equals("->")) {
				if (log.isDebugEnabled())
					log.debug("Modifier: " + lowestOp + ":"
							+ value.substring(0, lowestOpPos) + " : "
							+ value.substring(lowestOpPos + lowestOp.length()));
				ScriptValue first = parse(
						value.substring(lowestOpPos + lowestOp.length()), false);
				// Errors from a right side are shifted past the operator so their positions stay
				// relative to this text.
				if (first.getType() == 12) {
					return ((ScriptToken) first).shift(lowestOpPos
							+ lowestOp.length());
				}
				FormulaSymbol result = new FormulaSymbol(this);

				ArrayList<ScriptValue> children = new ArrayList<ScriptValue>();
				children.add(first);

				result.setChildren(children);
				result.name = value.substring(0, lowestOpPos);
				result.setOperator(lowestOp);
				return result;
			} else if (lowestOp.equals(":=")) {
				if (log.isDebugEnabled())
					log.debug("Definition: " + lowestOp + ":"
							+ value.substring(0, lowestOpPos) + " : "
							+ value.substring(lowestOpPos + lowestOp.length()));
				// definable lets buildFunctionCall create a user function for the target even when
				// a built-in with that name and arity exists.
				ScriptValue left = parse(value.substring(0, lowestOpPos), true);
				if (left.getType() == 12) {
					return left;
				}
				// Set before the check so that a failure without its own message reports the whole
				// left side; isValidDefinitionTarget overwrites it with a more specific message.
				lastError = "ERROR: not definable --> "
						+ value.substring(0, lowestOpPos);
				if (!(left.getClass() == VariableReference.class)) {
					// eg f(x):=...
					if (!isValidDefinitionTarget(left)) {
						return new ScriptToken(0, lowestOpPos - 1, lastError,
								this);
					}
				}
				if (log.isDebugEnabled())
					log.debug(">>> Defining " + left.text);
				ScriptValue right = parse(value.substring(lowestOpPos + lowestOp.length()),
						false);
				if (right.getType() == 12) {
					return ((ScriptToken) right).shift(lowestOpPos
							+ lowestOp.length());
				}
				return createOperator(lowestOp, left, right);
			} else if (lowestOp.equals(".")) {

				if (log.isDebugEnabled())
					log.debug("Dot: " + lowestOp + ":"
							+ value.substring(0, lowestOpPos) + " : "
							+ value.substring(lowestOpPos + lowestOp.length()));

				ScriptValue left;
				String number = value;
				// A number with a point is itself split at '.', so the whole text is first tried
				// as a number: "1.5" becomes a NumberLiteral, while "p.x" falls through to a
				// DotAccess with key "x".
				if (isNumber(number)) {
					if (log.isDebugEnabled())
						log.debug("Number: " + number);
					NumberLiteral numberNode = new NumberLiteral(this);
					numberNode.parse(number);
					left = numberNode;
				} else {
					left = UndefinedValue.INSTANCE;
				}

				if (!left.isUndefined()) {
					return left;
				}

				String firstValue = value.substring(0, lowestOpPos);
				String secondValue = value
						.substring(lowestOpPos + lowestOp.length());
				ScriptValue first = parse(firstValue, false);
				if (first.getType() == 12) {
					return first;
				}
				String key = secondValue.toLowerCase();
				DotAccess result = new DotAccess(this);

				ArrayList<ScriptValue> children = new ArrayList<ScriptValue>();
				children.add(first);

				result.setChildren(children);
				result.key = key;
				return result;
			} else {

				if (log.isDebugEnabled())
					log.debug("Operator: " + lowestOp + ":"
							+ value.substring(0, lowestOpPos) + " : "
							+ value.substring(lowestOpPos + lowestOp.length()));

				ScriptValue first = parse(value.substring(0, lowestOpPos), false);
				ScriptValue second = parse(
						value.substring(lowestOpPos + lowestOp.length()), false);
				// The left side starts at 0, so its errors need no shift.
				if (first.getType() == 12) {
					return first;
				}

				if (second.getType() == 12) {
					return ((ScriptToken) second).shift(lowestOpPos
							+ lowestOp.length());
				}

				return createOperator(lowestOp, first, second);
			}
		} else if ((bracketLevel == 0) && (openingBracketCount == 1)
				&& (closingBracketPos == value.length() - 1)) {
			// exactly one top level bracket pair, closing at the end
			if (openingBracketPos == 0) {
				if (log.isDebugEnabled())
					log.debug("Klammer: "
							+ value.substring(1, value.length() - 1));

				// The child is always the list from parseList, so "|v|" wraps a one-element list.
				if (value.charAt(0) == '|') {
					// vertical bars around a list
					ScriptValue node = parseList(value.substring(1, value.length() - 1),
							this);
					if (node.getType() == 12) {
						return node;
					}
					AbsoluteValue result = new AbsoluteValue(this);
					ArrayList<ScriptValue> children = new ArrayList<ScriptValue>();
					children.add(node);

					result.setChildren(children);
					return result;
				}

				if (value.equals("()")) {
					VectorLiteral v = new VectorLiteral(this);
					return v;
				}

				if (value.equals("[]")) {
					VectorLiteral v = new VectorLiteral(this);
					return v;
				}
				if (value.equals("{}")) {
					return new EmptyBlock(this);
				}
				// [...] brackets always build lists
				if (value.charAt(0) == '[') {
					return parseList(value.substring(1, value.length() - 1),
							this);
				}
				// (...) brackets build a list if there is a top level ","
				if (value.charAt(0) == '(') {
					// Parentheses build a list only with a top-level comma: "(1,2)" is a list,
					// "(1+2)" a grouping.
					if (hasTopLevelComma(value.substring(1, value.length() - 1))) {
						return parseList(
								value.substring(1, value.length() - 1), this);
					}
				}
				// just simple brackets "(...)"
				ScriptValue left = parse(value.substring(1, value.length() - 1), false);
				if (left.getType() == 12) {
					return ((ScriptToken) left).shift(1);
				}
				return left;
			} else {
				// The text before the bracket is the function name, e.g. "f" in "f(x)".
				return parseFunction(value, openingBracketPos, definable);
			}
		} else if (value.length() > 1 && value.charAt(0) == '\"'
				&& value.charAt(value.length() - 1) == '\"') {
			// Reached only without a top-level operator, so two quoted strings joined by an
			// operator were already split there.
			if (log.isDebugEnabled())
				log.debug("String: " + value);
			StringValue stringNode = new StringValue(this);
			stringNode.value = value.substring(1, value.length() - 1);
			return stringNode;
		} else if (isNumber(value)) {
			if (log.isDebugEnabled())
				log.debug("Number: " + value);
			NumberLiteral numberNode = new NumberLiteral(this);
			numberNode.parse(value);
			return numberNode;
		} else {
			ScriptValue node = UndefinedValue.INSTANCE;
			// A name the formula context already maps to a VariableReference returns that object,
			// so repeated uses share one node. A new valid name creates a node, registered only
			// when the document has assignments.
			if (this.getDocument().getAssignments() != null
					&& this.getDocument().formulaContext
							.getVariableValue(value) instanceof VariableReference) {
				if (log.isDebugEnabled())
					log.debug("Variable: " + value);
				if (this.getDocument().getAssignments() != null) {
					MathValue val = this.getDocument().formulaContext
							.getVariableValue(value);
					if (!val
							.isUndefined()) {
						node = (ScriptValue) val;
					}
				}
			} else if (isValidName(value)) {
				if (log.isDebugEnabled())
					log.debug("Create Variable: " + value);
				VariableReference vnode = new VariableReference(this);
				vnode.setText(value);

				if (this.getDocument().getAssignments() != null) {
					this.getDocument().formulaContext.putVariable(value,
							vnode);
				}
				node = vnode;
			}

			if (!node.isUndefined()) {
				return node;
			} else {
				if (log.isDebugEnabled())
					log.debug("Irgendwas: " + exp);
				return new ScriptToken(0, exp.length() - 1,
						"ERROR: not parsable", this);
			}
		}
	}

	/**
	 * Parses a single function call expression: splits the arguments, parses
	 * each of them and looks up the function.
	 * 
	 * @param value
	 *            Expression which is a function call
	 * @param bracketStart
	 *            Index of opening bracket.
	 * @param definable
	 *            true if the call is the target of a definition.
	 * @return the function call, or an error token.
	 */
	private ScriptValue parseFunction(String value, int bracketStart,
			boolean definable) {
		// build function
		String name;
		ArrayList<ScriptValue> foos;
		ArrayList<FormulaSymbol> syms;
		ArrayList<Integer> indices;
		ArrayList<String> scripts;
		foos = new ArrayList<ScriptValue>();
		scripts = new ArrayList<String>();
		syms = new ArrayList<FormulaSymbol>();
		indices = new ArrayList<Integer>();
		name = value.substring(0, bracketStart);
		if (log.isDebugEnabled())
			log.debug("Funktion: " + name + ":"
					+ "  "
					+ value.substring(bracketStart + 1, value.length() - 1));
		// loop indices
		int depth = 0;
		int size = value.length();
		int startPos = bracketStart + 1;
		boolean inQuotes = false;
		boolean insideVerticalBars = false;
		// The closer that ends the call drives depth to -1 and closes the last argument; commas
		// split only at depth 0 outside quotes.
		for (int i = startPos; i < size; i++) {
			char ch = value.charAt(i);
			if (ch == quoteChar) {
				inQuotes = !inQuotes;
			}
			if (!inQuotes) {
				if (openBrackets.indexOf(ch) != -1
						&& (ch != '|' || !insideVerticalBars)) {
					depth++;
					if (ch == '|') {
						insideVerticalBars = true;
					}
				} else if (closeBrackets.indexOf(ch) != -1
						&& (ch != '|' || insideVerticalBars)) {
					depth--;
					if (ch == '|') {
						insideVerticalBars = false;
					}
				}
				if (ch == ',' && depth == 0 || depth == -1) {
					scripts.add(value.substring(startPos, i));
					indices.add(startPos);
					if (scripts.size() == 1 && depth == -1
							&& scripts.get(0).isEmpty()) {
						// empty argument list, e.g. x()
						scripts.clear();
						indices.clear();
					}
					startPos = i + 1;
				}
			}
		}
		for (int i = 0; i < scripts.size(); i++) {
			ScriptValue node = parse(scripts.get(i), false);

			if (node.getType() == 12) {
				return ((ScriptToken) node).shift(indices.get(i));
			}
			// Modifier arguments ("name->expr") go to syms and do not count towards the arity:
			// "f(x,size->3)" is looked up as "f.1".
			if (node instanceof FormulaSymbol) {
				syms.add((FormulaSymbol) node);
			} else {
				foos.add(node);
			}
		}
		// look up the function

		OperatorFormula body = (OperatorFormula) buildFunctionCall(name, foos,
				syms, definable);
		// Null means no user function and no built-in for this name and arity.
		if (body == null) {
			return new ScriptToken(0, 0, " malformed expression ", this);
		}
		return body;
	}

	private ScriptValue parseList(String watup, CindyScriptCompiler cache) {
		String term;
		Vector foos, positions, nodes;
		foos = new Vector();
		positions = new Vector();
		nodes = new Vector();
		if (log.isDebugEnabled())
			log.debug("List: " + watup);

		// The appended comma ends the last term by the same rule as the others.
		watup += ',';
		int startPos;
		int i;
		int depth = 0;
		int size = watup.length();
		startPos = 0;

		boolean inQuotes = false;
		boolean insideVerticalBars = false;
		for (i = 0; i < size; i++) {
			char ch = watup.charAt(i);
			if (ch == quoteChar) {
				inQuotes = !inQuotes;
			}
			if (!inQuotes) {
				if (openBrackets.indexOf(ch) != -1
						&& (ch != '|' || !insideVerticalBars)) {
					depth++;
					if (ch == '|') {
						insideVerticalBars = true;
					}
				} else if (closeBrackets.indexOf(ch) != -1
						&& (ch != '|' || insideVerticalBars)) {
					depth--;
					if (ch == '|') {
						insideVerticalBars = false;
					}
				}
				if (ch == ',' && depth == 0 || depth == -1) {
					term = watup.substring(startPos, i);
					// Empty terms are kept as placeholders: "1,,2" gives three elements with
					// UndefinedValue in the middle, and a trailing comma adds one more.
					if (term != null && (!term.isEmpty())) {
						foos.addElement(term);
						positions.addElement(startPos);
					} else {
						foos.addElement("");
						positions.addElement(startPos);
					}
					startPos = i + 1;
				}
			}
		}

		for (i = 0; i < foos.size(); i++) {
			term = (String) foos.elementAt(i);
			if (term != null && term.isEmpty()) {
				nodes.addElement(UndefinedValue.INSTANCE);
			} else {
				ScriptValue put = parse(term, false);
				if (put.getType() == 12) {
					// + 1 for the opening bracket or bar that every caller strips off.
					return ((ScriptToken) put).shift(((Integer) positions.get(i)).intValue() + 1);
				}
				nodes.addElement(put);
			}
		}
		VectorLiteral vectorNode = new VectorLiteral(cache);
		vectorNode.elements = nodes;
		return vectorNode;
	}

	private CompoundFormula buildFunctionCall(String nname,
			ArrayList<ScriptValue> children, ArrayList<FormulaSymbol> syms, boolean definable) {
		String functionKey;
		String rawName = nname.toLowerCase();
		functionKey = functionKey(rawName, children.size());
		if (aliases.get(rawName) != null) {
			functionKey = functionKey(rawName, 0);
		}
		UserFunction userFunc = this.getDocument().formulaContext
				.getFunction(functionKey);
		// A new user function is made when no built-in has this key, or when the call is a
		// definition target, unless the formula context already holds one. An existing user
		// function always wins over a built-in.
		if ((functions.get(functionKey) == null || definable) && userFunc == null) {
			// is this a valid function name? if so, add a new function
			if (isValidName(rawName)) {
				if (log.isDebugEnabled()) {
					log.debug("Create Function: " + functionKey);
				}
				userFunc = new UserFunction(this);
				userFunc.setText(functionKey);
				userFunc.argCount = children.size();
				userFunc.setParameters(new ArrayList<ScriptValue>());
				userFunc.setOperator(functionKey);
				// Registered only when the document has assignments; otherwise each call gets its
				// own new user function.
				if (this.getDocument().getAssignments() != null) {
					this.getDocument().formulaContext.addFunction(
							functionKey, userFunc);
				}
			} else {
				userFunc = null;
			}
			ScriptValue oldFunc = UndefinedValue.INSTANCE;
			// A definition target that shadows a built-in starts with a fresh instance of the
			// built-in as its body.
			if (functions.get(functionKey) != null) {
				if (aliases.get(rawName) != null) {
					functionKey = functionKey(rawName, 0);
				} else {
					functionKey = functionKey(rawName, children.size());
				}

				try {
					oldFunc = (OperatorFormula) functions.get(functionKey).create(this);
				} catch (Exception e) {
					log.error("could not find function " + functionKey, e);
				}
				userFunc.setBody(oldFunc);
			}
		}
		if (userFunc != null) {
			if (log.isDebugEnabled())
				log.debug("found ownFunction " + functionKey
						+ " >>> using it with" + children);
			FunctionCall f = new FunctionCall(this);
			f.function = userFunc;
			for (ScriptValue c : children) {
				f.arguments.add(c);
			}
			f.setSymbols(syms);
			return f;
		} else {
			String key = "";
			CompoundFormula oldFunc = null;
			if (aliases.get(rawName) != null) {
				key = functionKey(rawName, 0);
			} else {
				key = functionKey(rawName, children.size());
			}
			try {
				FunctionFactory factory;
				if ((factory = functions.get(key)) == null) {
					return null;
				}
				oldFunc = (OperatorFormula) factory.create(this);
			} catch (Exception e) {
				log.error("could not find function " + key, e);
			}

			if (oldFunc != null) {
				oldFunc.setChildren(children);
				oldFunc.setSymbols(syms);
				// The operator keeps the name as written, while the lookup used its lowercase
				// form.
				oldFunc.setOperator(nname);
			}
			return  oldFunc;
		}
	}

	@Override
	public final void initialize() {
		System.err.println("stopAllUDPListeners");

		// stopUdpListener leaves the entries in udpListeners, so they are removed here.
		for (Integer p : udpListeners.keySet()) {
			stopUdpListener(p);
		}
		udpListeners.clear();

	}

	@Override
	public final String getEngineName() {
		return "CindyScript";
	}

	@Override
	public final void stop() {
		// Both maps are cleared at the end, so loadPluginFile accepts the same files again.
		this.getDocument().formulaContext.reloadAll();

		// unregister the plugins of all loaded files
		for (Map.Entry<File, CindyList> e : loadedFiles.entrySet()) {
			CindyList l = e.getValue();
			for (MathValue meta : l) {
				// Each list entry of a loaded file is cast to hold its plugin, wrapped in an
				// ObjectValue, at position 0.
				if (meta instanceof CindyList) {

					CindyList asl = (CindyList) meta;
					ObjectValue cmeta = (ObjectValue) asl
							.get(0);
					CindyScriptPlugin plugin = (CindyScriptPlugin) cmeta
							.getWrapped();
					plugin.unregister();
				}
			}
		}
		loadedFiles.clear();
		plugins.clear();
	}

	public final ScriptTreeModel getScriptingEnvironment() {
		return this.getDocument().getAssignments();
	}

	/** returns the internal representation of the geometry */
	public final Construction getGeometry() {
		return this.getDocument().construction;
	}

	/**
	 * returns the current drawing target.
	 * 
	 * @return
	 */

	public final DrawBuffer getDrawBuffer() {
		// A set drawBuffer takes precedence over bufferIndex.
		if (drawBuffer != null) {
			return drawBuffer;
		}
		return this.getDocument().getDrawBuffer(bufferIndex);
	}

	/** returns the Document which is bound to this scripting environment. */
	@Override
	public final Dispatcher getDocument() {
		return document;
	}

	@Override
	public final BracketHighlighter createHighlighter(JTextPane textPane) {
		SyntaxTokens tokens = new SyntaxTokens(textPane);
		tokens.setCompiler(this);
		return tokens;
	}

	private int bufferIndex = Integer.MIN_VALUE;

	private HashMap<File, CindyList> loadedFiles = new HashMap<File, CindyList>(
			5);

	/**
	 * This variable manages all plugins being registered, so later plugins may
	 * be deregistered.
	 */
	private ArrayList<CindyScriptPlugin> plugins = new ArrayList<CindyScriptPlugin>(
			5);

	/**
	 * DrawBuffer that, if set, receives the drawing instead of the indexed
	 * buffer.
	 */
	DrawBuffer drawBuffer = null;

	public final void setBufferIndex(int buffer) {
		bufferIndex = buffer;
	}

	/**
	 * Registers a plugin method as a script function.
	 * 
	 * @param functionName
	 *            looked up and registered.
	 * @param method
	 *            which gets registered.
	 */
	public final void registerPluginFunction(String functionName,
			CindyScriptPlugin plugin, Method method) {
		String functionKey = functionKey(functionName,
				method.getParameterTypes().length);
		UserFunction userFunc = this.getDocument().formulaContext
				.getFunction(functionKey);
		// An existing user function for this key is reused, so FunctionCall nodes already pointing
		// to it reach the plugin from now on.
		if (userFunc == null) {
			userFunc = new UserFunction(this);
		}
		userFunc.setText(functionKey);
		userFunc.argCount = method
				.getParameterTypes().length;

		ArrayList<ScriptValue> variables = new ArrayList<ScriptValue>();
		// One fresh VariableReference per Java parameter; the arity in the key is the Java
		// parameter count.
		for (int i = 0; i < method.getParameterTypes().length; i++) {
			variables.add(new VariableReference(this));
		}
		userFunc.setParameters(variables);
		userFunc.setOperator(functionKey);
		userFunc.setPluginName(plugin.getName());
		userFunc.setKind(FunctionKind.Plugin);

		PluginCallback proxy = new PluginCallback(this, method, plugin);
		userFunc.setCallback(proxy);
		userFunc.setBody(proxy);

		this.getDocument().formulaContext.addFunction(functionKey, userFunc);

	}

	/**
	 * Marks a file as being loaded as plugin file, so successive loads do not
	 * harm.
	 * 
	 * @param pluginStub
	 *            files definitions, first entry is the metadata list.
	 * @param f
	 *            file that represents the physical file
	 * @return true if the plugin could be loaded, else false.
	 */
	public final boolean loadPluginFile(CindyList pluginStub, File f) {
		// A file already loaded is not registered again; it stays in loadedFiles until stop clears
		// it.
		if (loadedFiles.containsKey(f)) {
			return false;
		} else {
			loadedFiles.put(f, pluginStub);
			MathValue meta = pluginStub.get(0);
			if (meta instanceof CindyList) {
				CindyList asl = (CindyList) meta;
				ObjectValue cmeta = (ObjectValue) asl
						.get(0);
				CindyScriptPlugin plugin = (CindyScriptPlugin) cmeta
						.getWrapped();
				// Only the first entry of the stub is read as metadata; the plugin is registered
				// before it receives the document.
				plugin.register();
				plugin.setDocument(this.getDocument());
				plugins.add(plugin);
			}
			return true;
		}
	}

	public final ArrayList<CindyScriptPlugin> getPlugins() {
		return plugins;
	}

	public final boolean isLoaded(File f) {
		return loadedFiles.containsKey(f);
	}

	public final MathValue getFileEntry(File f) {
		return loadedFiles.get(f);
	}

	Hashtable<String, Integer> nameIndices = new Hashtable<String, Integer>();

	Stack<ScriptValue> stack = new Stack<ScriptValue>();

	public final void push(ScriptValue term) {
		stack.add(term);
	}

	public final ScriptValue pop() {
		// Popping an empty stack throws EmptyStackException.
		return stack.pop();
	}

	public final void setBufferOption(int bufferNumber, boolean value) {
		this.getDocument().setBufferEnabled(bufferNumber, value);
	}

	public final URL getDocumentUrl() {
		return this.getDocument().getDocumentUrl();
	}

	/**
	 * Stores the documents UDP listeners, keyed by the port they are
	 * listening to.
	 */
	private HashMap<Integer, UdpServer> udpListeners = new HashMap<Integer, UdpServer>(
			5);

	public final void stopUdpListener(int f) {
		System.err.println("stop UDP listening on " + f);
		UdpServer ul = udpListeners.get(f);
		if (ul != null) {
			ul.stop();
		}
	}

	/**
	 * The running listener on this port is stopped first, since put replaces its map entry.
	 */
	public final void startUdpListener(int f) {
		// stop running listener
		stopUdpListener(f);
		System.err.println("start UDP listening on " + f);

		UdpServer ul = new UdpServer(f);
		udpListeners.put(f, ul);
	}

	public final String getUdpMessage(int f) {
		UdpServer ul = udpListeners.get(f);
		// A missing listener is started on demand; null is returned only if the map still has
		// none.
		if (ul == null) {
			System.err.println("udpListener for port " + f
					+ " not running, restarting it");

			startUdpListener(f);
			ul = udpListeners.get(f);
		}
		if (ul != null) {
			return ul.getLastMessage();
		}
		System.err.println("I still cannot get a UDPListener, why?");

		return null;
	}

	@Override
	public final String getFileExtension() {
		return "cs";
	}
}
