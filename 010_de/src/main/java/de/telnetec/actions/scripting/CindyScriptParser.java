/*
 * Checks script text for calls to unknown functions and for calls with an argument count a
 * function does not accept, and reports each as an error notice for the syntax text area. parse
 * builds a table from normalized names to allowed argument counts from three sources: annotated
 * built-in function classes loaded once into static state, the compiler's function registry keyed
 * "name.count" when a compiler is set, and definitions found in the document itself, meaning a
 * call form followed by ":=" or "::". It also passes the registry's plugin and user qualifiers to
 * the token maker. Every scanner shares one state machine that skips line comments, block comments
 * and quoted strings. Identifiers may contain single runs of spaces and are compared lowercased
 * with the spaces removed.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Reflect;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.CindyScriptFunction;
import de.telnetec.geometry.formula.FunctionDefinition;
import de.telnetec.geometry.formula.FunctionOrigin;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParseResult;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParserNotice;
import org.fife.ui.rsyntaxtextarea.parser.ExtendedHyperlinkListener;
import org.fife.ui.rsyntaxtextarea.parser.ParseResult;
import org.fife.ui.rsyntaxtextarea.parser.Parser;
import org.fife.ui.rsyntaxtextarea.parser.ParserNotice;

public class CindyScriptParser implements Parser {
    /**
     * Static table from normalized name to accepted argument counts, filled once by loadBuiltins;
     * parse copies it so that per-document additions stay out of it.
     */
    private static final Map<String, Set<Integer>> functionArities = new HashMap<String, Set<Integer>>();
    /**
     * Holds normalized names only; checkCalls accepts these names and skips the argument count
     * check for them.
     */
    private static final Set<String> builtinArities = new HashSet<String>();
    private static boolean initialized = false;
	/**
	 * Optional; while it is null, only the built-ins and the document's own definitions count, and
	 * both keyword sets passed on are empty.
	 */
	private CindyScriptCompiler compiler;

   

	@Override
	public ParseResult parse(RSyntaxDocument doc, String style) {
		DefaultParseResult result = new DefaultParseResult(this);
		if (doc == null) {
			return result;
		}

		// Read the whole document text
		String text;
		try {
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			return result;
		}

		loadBuiltins();

		Map<String, Set<Integer>> arities = new HashMap<String, Set<Integer>>();
		// Each set is copied as well as the map, because addArities adds to an existing set in
		// place and would otherwise change the static table.
		Set<String> builtins = new HashSet<String>(builtinArities);
		for (Map.Entry<String, Set<Integer>> entry : functionArities.entrySet()) {
			arities.put(entry.getKey(), new HashSet<Integer>(entry.getValue()));
		}

		Set<String> pluginCategories = new HashSet<String>();
		Set<String> userCategories = new HashSet<String>();
		// Registry keys are split at their last dot, so "Draw Line.2" adds 2 to "drawline". The
		// text before that dot, lowercased and without spaces, becomes a plugin or user keyword
		// according to the definition's origin.
		if (compiler != null && compiler.functionRegistry != null) {
			for (Map.Entry<String, FunctionDefinition> entry : compiler.functionRegistry.getFunctions().entrySet()) {
                String qualified = entry.getKey();
                registerQualified(arities, qualified);
                FunctionDefinition definition = entry.getValue();
                if (definition != null && definition.getOrigin() == FunctionOrigin.Plugin) {
                    String category = normalize(qualifierOf(qualified));
                    if (!category.isEmpty()) {
                        pluginCategories.add(category);
                    }
                } else if (definition != null && definition.getOrigin() == FunctionOrigin.User) {
                    String category = normalize(qualifierOf(qualified));
                    if (!category.isEmpty()) {
                        userCategories.add(category);
                    }
                }
            }
		}
		CindyScriptTokenMaker.setKeywords(pluginCategories);
		CindyScriptTokenMaker.setUserKeywords(userCategories);

		// Document definitions are merged after the registry, so a script-defined name adds its
		// counts to an existing entry instead of replacing it.
		for (Map.Entry<String, Set<Integer>> entry : collectDefinitions(text).entrySet()) {
			addArities(arities, entry.getKey(), entry.getValue());
		}

		checkCalls(text, arities, builtins, doc, result, this);

		Element root = doc.getDefaultRootElement();
		if (root != null) {
			// Marks every line from 0 to the last element as parsed; max keeps the range valid
			// when the root has no elements.
			int last = Math.max(0, root.getElementCount() - 1);
			result.setParsedLines(0, last);
		}
		return result;
	}

	@Override
	public boolean isEnabled() {
		
		return true;
	}

	@Override
	public ExtendedHyperlinkListener getHyperlinkListener() {
		return null;
	}

	@Override
	public URL getImageBase() {
		return null;
	}

	/**
	 * Runs its body only once per class; it is synchronized so that concurrent parses do not fill
	 * the static tables twice. Each annotation name is mapped to that annotation's single arity,
	 * and classes sharing a name have their counts merged.
	 */
	private static synchronized void loadBuiltins() {
		if (initialized) {
			return;
		}

		for (Class cls : Reflect.findAnnotated(CindyScriptCompiler.FUNCTION_PACKAGE, CindyScriptFunction.class)) {
			CindyScriptFunction fun = (CindyScriptFunction) cls.getAnnotation(CindyScriptFunction.class);
			if (fun == null) {
				continue;
			}
			for (String name : fun.names()) {
				addArities(functionArities, normalize(name), Collections.singleton(Integer.valueOf(fun.arity())));
			}
		}
		for (String name : CindyScriptCompiler.getBuiltinNames()) {
			builtinArities.add(normalize(name));
		}
		initialized = true;
	}

	/**
	 * Static map from a key such as "f.2" to the definition's spelling as typed; it persists
	 * across parses and documents, and a later definition with the same key overwrites the earlier
	 * one.
	 */
	private static final Map<String, String> originalNames = new HashMap<String, String>();

	/**
	 * Finds script-side definitions: an identifier followed by "(" or "[" whose matching closer is
	 * followed by ":=" or "::". For example, "f(a, b) := a + b" records "f" with {2} and maps
	 * "f.2" to "f".
	 */
	private static Map<String, Set<Integer>> collectDefinitions(String text) {
		Map<String, Set<Integer>> arities = new HashMap<String, Set<Integer>>();
		int len = text.length();
		char[] arr = text.toCharArray();
		boolean string = false;
		boolean line = false;
		boolean block = false;
		for (int i = 0; i < len; i++) {
			char c = arr[i];
			if (!string && !block && c == '/' && i + 1 < len && text.charAt(i + 1) == '/') {
				line = true;
			} else if (!string && !line && c == '/' && i + 1 < len && text.charAt(i + 1) == '*') {
				block = true;
			} else if (line && c == '\n') {
				line = false;
			} else if (block && c == '*' && i + 1 < len && text.charAt(i + 1) == '/') {
				block = false;
				i++;
				continue;
			} else if (!line && !block && c == '"' && !isEscapedQuote(text, i)) {
				string = !string;
			}
			if (string || line || block) {
				continue;
			}
			if (isIdentifierStart(c)) {
				int start = i;
				// The end index is inclusive, and raw may contain inner spaces such as "draw
				// line", which normalize removes.
				int end = scanIdentifierEnd(arr, i, len - 1);
				String raw = new String(arr, start, end - start + 1);
				String name = normalize(raw);
				int idx = skipWhitespace(text, end + 1);
				// An identifier at the very end of the text, with nothing after it, cannot be a
				// definition.
				if (idx >= len) {
					i = end;
					continue;
				}
				char paren = arr[idx];
				if (paren != '(' && paren != '[') {
					i = end;
					continue;
				}
				int close = findClosingBracket(text, idx);
				if (close == -1) {
					i = end;
					continue;
				}
				if (isAssignmentAhead(text, close)) {
					int arity = countArguments(text, idx, close);
					addArities(arities, name, Collections.singleton(Integer.valueOf(Math.max(0, arity))));
					// remember the spelling used in the definition
					String sigName = arityKey(name, arity);
					originalNames.put(sigName, raw);
				}
				// Setting i to end makes the loop resume after the identifier, so its tail is
				// never rescanned as a new identifier.
				i = end;
			}
		}
		return arities;
	}

	/**
	 * Uses the same scan as collectDefinitions. Identifiers not followed by a bracket are never
	 * reported. A name found in neither table gets "Unknown function", and a built-in name or an
	 * unclosed bracket ends the check. Otherwise the counted arguments must be in the allowed set:
	 * with "f" mapped to {2}, "f(1)" gives "Invalid arity for f: 1".
	 */
	private static void checkCalls(String text, Map<String, Set<Integer>> arities, Set<String> builtin,
			RSyntaxDocument doc, DefaultParseResult result, Parser parser) {
		int len = text.length();
		char[] arr = text.toCharArray();
		boolean string = false;
		boolean line = false;
		boolean block = false;
		for (int i = 0; i < len; i++) {
			char c = arr[i];
			if (!string && !block && c == '/' && i + 1 < len && text.charAt(i + 1) == '/') {
				line = true;
			} else if (!string && !line && c == '/' && i + 1 < len && text.charAt(i + 1) == '*') {
				block = true;
			} else if (line && c == '\n') {
				line = false;
			} else if (block && c == '*' && i + 1 < len && text.charAt(i + 1) == '/') {
				block = false;
				i++;
				continue;
			} else if (!line && !block && c == '"' && !isEscapedQuote(text, i)) {
				string = !string;
			}
			if (string || line || block) {
				continue;
			}
			if (isIdentifierStart(c)) {
				int start = i;
				int end = scanIdentifierEnd(arr, i, len - 1);
				String raw = new String(arr, start, end - start + 1);
				String name = normalize(raw);
				int idx = skipWhitespace(text, end + 1);
				if (idx >= len) {
					i = end;
					continue;
				}
				char paren = arr[idx];
				if (paren != '(' && paren != '[') {
					i = end;
					continue;
				}
				int close = findClosingBracket(text, idx);
				// Definitions are skipped so that a function's own header is never reported
				// against itself.
				boolean definition = close != -1 && isAssignmentAhead(text, close);
				if (definition) {
					i = end;
					continue;
				}
				if (!builtin.contains(name) && !arities.containsKey(name)) {
					addNotice(result, doc, parser, start, end - start + 1, "Unknown function: " + raw);
					i = end;
					continue;
				}
				if (close == -1 || builtin.contains(name)) {
					i = end;
					continue;
				}
				int arity = countArguments(text, idx, close);
				Set<Integer> allowed = arities.get(name);
				if (allowed != null && !allowed.contains(arity)) {
					addNotice(result, doc, parser, start, end - start + 1, "Invalid arity for " + raw + ": " + arity);
				}
				i = end;
			}
		}
	}

	/**
	 * Takes the line from the root element index of the offset, or 0 without a root; every notice
	 * is an error.
	 */
	private static void addNotice(DefaultParseResult result, RSyntaxDocument doc, Parser parser, int offset, int length,
			String message) {
		Element root = doc.getDefaultRootElement();
		int line = root != null ? root.getElementIndex(offset) : 0;
		DefaultParserNotice notice = new DefaultParserNotice(parser, message, line, offset, length);
		notice.setLevel(ParserNotice.Level.ERROR);
		result.addNotice(notice);
	}

	private static int skipWhitespace(String text, int index) {
		int idx = index;
		int len = text.length();
		while (idx < len && Character.isWhitespace(text.charAt(idx))) {
			idx++;
		}
		return idx;
	}

	/**
	 * Skips whitespace after the closing bracket and requires two more characters, ":=" or "::".
	 */
	private static boolean isAssignmentAhead(String text, int index) {
		int idx = index + 1;
		int len = text.length();
		while (idx < len && Character.isWhitespace(text.charAt(idx))) {
			idx++;
		}
		if (idx + 1 >= len) {
			return false;
		}
		char c0 = text.charAt(idx);
		char c1 = text.charAt(idx + 1);
		return (c0 == ':' && c1 == '=') || (c0 == ':' && c1 == ':');
	}

	/**
	 * Counts depth only for the opening bracket's own type; the other bracket kinds are ignored. A
	 * "|" alternately raises and lowers the depth as an absolute-value pair. For example, "f(|x|)"
	 * with the open bracket at index 1 returns 5, and -1 means no match.
	 */
	private static int findClosingBracket(String text, int open) {
		char openChar = text.charAt(open);
		char closeChar = openChar == '(' ? ')' : ']';
		boolean string = false;
		boolean line = false;
		boolean block = false;
		boolean abs = false;
		int depth = 1;
		for (int i = open + 1; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!string && !block && c == '/' && i + 1 < text.length() && text.charAt(i + 1) == '/') {
				line = true;
			} else if (!string && !line && c == '/' && i + 1 < text.length() && text.charAt(i + 1) == '*') {
				block = true;
			} else if (line && c == '\n') {
				line = false;
			} else if (block && c == '*' && i + 1 < text.length() && text.charAt(i + 1) == '/') {
				block = false;
				i++;
				continue;
			} else if (!line && !block && c == '"' && !isEscapedQuote(text, i)) {
				string = !string;
			}
			if (string || line || block) {
				continue;
			}
			if (c == '|' && !string && !line && !block) {
				if (!abs) {
					abs = true;
					depth++;
				} else {
					abs = false;
					depth--;
				}
				if (depth == 0) {
					return i;
				}
			} else if (c == openChar) {
				depth++;
			} else if (c == closeChar) {
				depth--;
				if (depth == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Counts top-level commas, where any bracket kind or a "|" pair raises the level, and
	 * subtracts top-level "->" arrows from commas plus one. For example, "(a, b)" gives 2, "(a, b
	 * -> c)" gives 1, and "( )" gives 0. Commas alone do not set hasContent, so "(,)" also gives
	 * 0.
	 */
	private static int countArguments(String text, int open, int close) {
		boolean string = false;
		boolean line = false;
		boolean block = false;
		boolean abs = false;
		boolean hasContent = false;
		int level = 0;
		int commas = 0;
		int arrows = 0;
		for (int i = open + 1; i < close; i++) {
			char c = text.charAt(i);
			// Comment bounds here are checked against close rather than the end of the text.
			if (!string && !block && c == '/' && i + 1 < close && text.charAt(i + 1) == '/') {
				line = true;
			} else if (!string && !line && c == '/' && i + 1 < close && text.charAt(i + 1) == '*') {
				block = true;
			} else if (line && c == '\n') {
				line = false;
			} else if (block && c == '*' && i + 1 < close && text.charAt(i + 1) == '/') {
				block = false;
				i++;
				continue;
			} else if (!line && !block && c == '"' && !isEscapedQuote(text, i)) {
				string = !string;
			}
			if (string || line || block) {
				continue;
			}
			if (c == '|' && !string && !line && !block) {
				if (!abs) {
					abs = true;
					level++;
				} else {
					abs = false;
					level--;
				}
				hasContent = true;
				continue;
			}
			if (c == '(' || c == '[' || c == '{') {
				level++;
				hasContent = true;
			} else if (c == ')' || c == ']' || c == '}') {
				// Stray closers cannot push the level below zero.
				level = Math.max(0, level - 1);
				hasContent = true;
			} else if (level == 0 && c == ',') {
				commas++;
			} else if (level == 0 && c == '-' && i + 1 < close && text.charAt(i + 1) == '>') {
				arrows++;
				// Skip the '>' character
				i++;
			} else if (!Character.isWhitespace(c)) {
				hasContent = true;
			}
		}
		if (!hasContent) {
			return 0;
		}
		return Math.max(0, commas - arrows + 1);
	}

	private static boolean isIdentifierStart(char c) {
		// Identifiers start with a letter or an apostrophe; digits are allowed only after the
		// first character.
		return Character.isLetter(c) || c == '\'';
	}

	private static boolean isIdentifierPart(char c) {
		return Character.isLetterOrDigit(c) || c == '\'';
	}

	/**
	 * Returns the inclusive index of the last identifier character. A run of spaces is absorbed
	 * only when an identifier character follows it, so "draw line(" scans as one identifier, while
	 * a tab or newline ends it.
	 */
	private static int scanIdentifierEnd(char[] arr, int start, int last) {
		int idx = start;
		while (idx <= last) {
			if (isIdentifierPart(arr[idx])) {
				idx++;
				continue;
			}
			if (isSpaceThenIdentifier(arr, idx, last)) {
				idx++;
				continue;
			}
			break;
		}
		return idx - 1;
	}

	private static boolean isSpaceThenIdentifier(char[] arr, int index, int last) {
		if (arr[index] != ' ') {
			return false;
		}
		int idx = index + 1;
		while (idx <= last && arr[idx] == ' ') {
			idx++;
		}
		return idx <= last && isIdentifierPart(arr[idx]);
	}

	/**
	 * Only the single preceding character is examined.
	 */
	private static boolean isEscapedQuote(String text, int index) {
		if (index == 0) {
			return false;
		}
		return text.charAt(index - 1) == '\\';
	}

    /**
     * Ignores keys with no dot, a leading or trailing dot, or a non-numeric suffix. For example,
     * "Draw Line.3" adds 3 under "drawline".
     */
    private static void registerQualified(Map<String, Set<Integer>> arities, String qualified) {
        int lastDot = qualified.lastIndexOf('.');
        if (lastDot <= 0 || lastDot + 1 >= qualified.length()) {
            return;
        }
        String base = normalize(qualified.substring(0, lastDot));
        String arityPart = qualified.substring(lastDot + 1);
        try {
            int arity = Integer.parseInt(arityPart);
            addArities(arities, base, Collections.singleton(Integer.valueOf(arity)));
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Creates the set when the name is absent and otherwise adds to the existing set in place.
     */
    private static void addArities(Map<String, Set<Integer>> arities, String name, Set<Integer> values) {
        Set<Integer> existing = arities.computeIfAbsent(name, k -> new HashSet<Integer>());
        existing.addAll(values);
    }

    private static String qualifierOf(String qualified) {
        int lastDot = qualified.lastIndexOf('.');
        if (lastDot <= 0) {
            return "";
        }
        // Lowercases but keeps spaces; callers normalize the result.
        return qualified.substring(0, lastDot).toLowerCase();
    }

	/**
	 * Takes effect on the next parse.
	 */
	public void setCompiler(CindyScriptCompiler compiler) {
		this.compiler = compiler;
	}

    private static String normalize(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != ' ') {
                out.append(Character.toLowerCase(c));
            }
        }
        return out.toString();
    }

    /**
     * Builds the same "name.count" form used by the registry keys, for example "f.2".
     */
    private static String arityKey(String name, int arity) {
        return name + "." + arity;
    }

    /**
     * Returns null for a key that no definition has recorded.
     */
    public static String lookupOriginal(String key) {
        return originalNames.get(key);
    }
}
