/*
 * Splits one line of CindyScript text into RSyntaxTextArea tokens with a character-by-character
 * state machine. A block comment or string still open at the end of a line becomes that line's
 * last token type, so the next line starts inside it. Words are classified in layers. First come
 * exact boolean literals, then a small static word map of control words. For names directly
 * followed by a bracket, the checks go in order: names this instance saw defined with ":=", user
 * keywords, caller-supplied keywords, and function names gathered by reflection from the
 * compiler's annotated function classes. Names in these sets are compared after lowercasing and
 * removing spaces, and a word may contain spaces between its parts.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Reflect;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.CindyScriptFunction;
import de.telnetec.proguard.Application;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.Segment;

import org.fife.ui.rsyntaxtextarea.AbstractTokenMaker;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.TokenMap;

/**
 * TokenMaker for CindyScript.
 * Additionally, ~ forms relational operators from ~=, ~<, and ~>.
 */
@Application
public class CindyScriptTokenMaker extends AbstractTokenMaker {

    /**
     * Built lazily by getWordsToHighlight and shared by all instances; setting it to null makes
     * the next call rebuild it and refill functionNames.
     */
    private static TokenMap cachedWordMap;
    /**
     * Caller-supplied names, stored normalized; a matching name directly before a bracket gets
     * DATA_TYPE unless an earlier set already matched.
     */
    private static Set<String> keywords = new HashSet();
    /**
     * Normalized names from setUserKeywords; checked before keywords, so a name in both sets gets
     * RESERVED_WORD_2.
     */
    private static Set<String> userKeywords = new HashSet<String>();
    /**
     * Normalized function names, filled only as a side effect of rebuilding the word map.
     */
    private static Set<String> functionNames = new HashSet();
    /**
     * Names this instance saw defined on a tokenized line, kept across lines until the line at
     * document offset 0 is tokenized again.
     */
    private final Set<String> definedNames = new HashSet<String>();

    /**
     * Null counts as an empty set, and the word map is dropped only when the stored set and the
     * given one differ.
     */
    public static synchronized void setKeywords(Set<String> newKeywords) {
        if (newKeywords == null) {
            newKeywords = new HashSet();
        }
        if (!keywords.equals(newKeywords)) {
            keywords = normalizeAll(newKeywords);
            cachedWordMap = null;
        }
    }

    /**
     * Leaves the word map alone, because user keywords are read directly during classification and
     * never enter the map.
     */
    public static synchronized void setUserKeywords(Set<String> newUserKeywords) {
        if (newUserKeywords == null) {
            newUserKeywords = new HashSet<String>();
        }
        userKeywords = normalizeAll(newUserKeywords);
    }

    /**
     * Returns the cached map when there is one; otherwise builds a new map and, while doing so,
     * refills functionNames.
     */
    public TokenMap getWordsToHighlight() {
        if (cachedWordMap != null) {
            return cachedWordMap;
        }

        TokenMap tokenMap = new TokenMap();

        // The word "nada" gets the hexadecimal-number style.
        tokenMap.put("nada", Token.LITERAL_NUMBER_HEXADECIMAL);

        // Every class in the compiler's function list that carries the function annotation
        // contributes all its names, each normalized.
        List<Class<?>> list = Reflect.findAnnotated(CindyScriptCompiler.functionClasses, CindyScriptFunction.class);
        functionNames.clear();
        for (Class<?> class1 : list) {
            CindyScriptFunction annotation = class1.getAnnotation(CindyScriptFunction.class);
            for (String s : annotation.names()) {
                functionNames.add(normalize(s));
            }
        }

        // Keys are lowercase because lookups pass a lowercased copy of the word.
        String[] controlWords = { "if", "repeat", "forall", "while" };
        for (String word : controlWords) {
            tokenMap.put(word.toLowerCase(), Token.RESERVED_WORD);
        }

        cachedWordMap = tokenMap;
        return cachedWordMap;
    }

    /**
     * Returns the head of the token list for one line. A line ending inside a comment or string
     * ends with that token type and no null token, which carries the state to the next line; every
     * other line ends with a null token.
     */
    public Token getTokenList(Segment text, int initialTokenType, int startOffset) {
        resetTokenList();

        if (text == null || text.count == 0) {
            // An empty line inside a comment or string gets an empty token of that type, so the
            // state passes through to the following line.
            if (initialTokenType == Token.COMMENT_MULTILINE) {
                addToken(text, text.offset, text.offset - 1, Token.COMMENT_MULTILINE, startOffset);
                return firstToken;
            } else if (initialTokenType == Token.LITERAL_STRING_DOUBLE_QUOTE) {
                addToken(text, text.offset, text.offset - 1, Token.LITERAL_STRING_DOUBLE_QUOTE, startOffset);
                return firstToken;
            }
            addNullToken();
            return firstToken;
        }

        // Names defined further down the document are known only once their lines have been
        // tokenized after this reset.
        if (startOffset == 0) {
            definedNames.clear();
        }

        char[] array = text.array;
        int begin = text.offset;
        int end = begin + text.count;

        int currentTokenStart = begin;
        int currentTokenType = initialTokenType;

        // A line continuing a comment or string treats its first character as already inside it.
        if (initialTokenType == Token.COMMENT_MULTILINE) {
            currentTokenType = Token.COMMENT_MULTILINE;
            currentTokenStart = begin;
        }

        if (initialTokenType == Token.LITERAL_STRING_DOUBLE_QUOTE) {
            currentTokenType = Token.LITERAL_STRING_DOUBLE_QUOTE;
            currentTokenStart = begin;
        }

        // Token offsets convert array indices to document offsets: with text.offset 10 and
        // startOffset 200, index 13 maps to 203.
        for (int i = currentTokenStart; i < end; i++) {
            char c = array[i];

            switch (currentTokenType) {
                case Token.WHITESPACE:
                    // The first non-whitespace character ends the run, and i-- lets the loop read
                    // that character again in the NULL state.
                    if (!Character.isWhitespace(c)) {
                        addToken(text, currentTokenStart, i - 1, Token.WHITESPACE, startOffset + currentTokenStart - text.offset);
                        currentTokenType = Token.NULL;
                        i--;
                    }
                    break;

                case Token.COMMENT_MULTILINE:
                    boolean closedComment = false;

                    while (i < end) {
                        if (array[i] == '*' && i + 1 < end && array[i + 1] == '/') {
                            addToken(text, currentTokenStart, i + 1, Token.COMMENT_MULTILINE, startOffset + currentTokenStart - text.offset);
                            i++;
                            currentTokenType = Token.NULL;
                            closedComment = true;
                            break;
                        }
                        i++;
                    }

                    // An unclosed comment runs to the line end and returns without a null token,
                    // so the next line continues it.
                    if (!closedComment) {
                        addToken(text, currentTokenStart, end - 1, Token.COMMENT_MULTILINE, startOffset + currentTokenStart - text.offset);
                        return firstToken;
                    }
                    break;

                case Token.NULL:
                    // Each branch either emits a token of fixed length at once and stays in NULL,
                    // or switches to a state that scans on.
                    currentTokenStart = i;

                    if (Character.isWhitespace(c)) {
                        currentTokenType = Token.WHITESPACE;
                    } else {
                        // "//" turns the rest of the line into a comment, and the line ends with a
                        // null token, so nothing carries over.
                        if (c == '/' && i + 1 < end && array[i + 1] == '/') {
                            addToken(text, i, end - 1, Token.COMMENT_EOL, startOffset + i - text.offset);
                            addNullToken();
                            return firstToken;
                        }

                        if (c == '/' && i + 1 < end && array[i + 1] == '*') {
                            currentTokenType = Token.COMMENT_MULTILINE;
                            currentTokenStart = i;
                            i++;
                        } else if (c == '"') {
                            // The quote is the token's first character; the string state starts
                            // checking from the next one.
                            currentTokenType = Token.LITERAL_STRING_DOUBLE_QUOTE;
                        } else if (Character.isDigit(c)) {
                            currentTokenType = Token.LITERAL_NUMBER_DECIMAL_INT;
                        } else if (c == '#') {
                            addToken(text, i, i, Token.VARIABLE, startOffset + i - text.offset);
                            currentTokenType = Token.NULL;
                        } else if (Character.isLetter(c) || c == '\'') {
                            // An apostrophe can start a word just as a letter can.
                            currentTokenType = Token.IDENTIFIER;
                        } else if (i + 2 < end && (("" + c + array[i + 1] + array[i + 2]).equals("~!=")
                                || ("" + c + array[i + 1] + array[i + 2]).equals ("~<=")
                                || ("" + c + array[i + 1] + array[i + 2]).equals ("~>="))) {
                            // The three-character operators are tested before the two-character
                            // ones, so "~<=" stays one token rather than "~<" then "=". i += 2
                            // together with the loop step moves past all three characters.
                            addToken(text, i, i + 2, Token.OPERATOR, startOffset + i - text.offset);
                            currentTokenType = Token.NULL;
                            i += 2;
                        } else if (i + 1 < end && (("" + c + array[i + 1]).equals("==")
                                || ("" + c + array[i + 1]).equals("<=")
                                || ("" + c + array[i + 1]).equals(">=")
                                || ("" + c + array[i + 1]).equals("+=")
                                || ("" + c + array[i + 1]).equals("-=")
                                || ("" + c + array[i + 1]).equals("*=")
                                || ("" + c + array[i + 1]).equals("/=")
                                || ("" + c + array[i + 1]).equals("~=")
                                || ("" + c + array[i + 1]).equals("~<")
                                || ("" + c + array[i + 1]).equals("~>")
                                || ("" + c + array[i + 1]).equals("!=")
                                || ("" + c + array[i + 1]).equals("<:")
                                || ("" + c + array[i + 1]).equals(":>")
                                || ("" + c + array[i + 1]).equals("--")
                                || ("" + c + array[i + 1]).equals("++")
                                || ("" + c + array[i + 1]).equals("~~")
                                || ("" + c + array[i + 1]).equals("->")
                                || ("" + c + array[i + 1]).equals(":=")
                                || ("" + c + array[i + 1]).equals("..")
                                || ("" + c + array[i + 1]).equals("<>"))) {
                            // i++ together with the loop step skips the operator's second
                            // character.
                            addToken(text, i, i + 1, Token.OPERATOR, startOffset + i - text.offset);
                            currentTokenType = Token.NULL;
                            i++;
                        } else if ("|:._^*/+-<>!&%=\u00b0\u221a\u2062\u22c5\u00b7\u00d7\u00f7\u2215\u2236\u2208\u2209\u225f\u2260\u2264\u2266\u2265\u2267\u2248\u2249\u2a89\u2a8a\u2a85\u2a86\u2227\u2228\u222a\u2216\u2229\u2192".indexOf(c) >= 0) {
                            // Each character in this string becomes its own one-character operator
                            // token.
                            addToken(text, i, i, Token.OPERATOR, startOffset + i - text.offset);
                            currentTokenType = Token.NULL;
                        } else if ("(){}[],;".indexOf(c) >= 0) {
                            addToken(text, i, i, Token.SEPARATOR, startOffset + i - text.offset);
                            currentTokenType = Token.NULL;
                        } else {
                            // A character that fits no rule becomes a one-character identifier
                            // token.
                            addToken(text, i, i, Token.IDENTIFIER, startOffset + i - text.offset);
                            currentTokenType = Token.NULL;
                        }
                    }
                    break;

                case Token.LITERAL_NUMBER_DECIMAL_INT:
                    // The first digit was consumed in NULL; the scan resumes with the next
                    // character.
                    boolean sawDecimalPoint = false;
                    boolean sawExponent = false;

                    while (i < end) {
                        c = array[i];

                        if (Character.isDigit(c)) {
                            // ok
                        } else if (c == '.' && !sawDecimalPoint && !sawExponent
                                && !(i + 1 < end && array[i + 1] == '.')) {
                            // One point is allowed before any exponent, but not when another point
                            // follows, so "1..5" yields "1", "..", "5".
                            sawDecimalPoint = true;
                        } else if ((c == 'e' || c == 'E') && !sawExponent) {
                            // An exponent may carry one sign: "2.5e-3x" gives the number "2.5e-3"
                            // and then the identifier "x".
                            sawExponent = true;
                            if (i + 1 < end && (array[i + 1] == '+' || array[i + 1] == '-')) {
                                i++;
                            }
                        } else {
                            break;
                        }
                        i++;
                    }
                    // Every scanned number is styled as a float. i-- hands the stopping character
                    // back to NULL; at the line end i equals end, so the loop then finishes in
                    // NULL.
                    addToken(text, currentTokenStart, i - 1, Token.LITERAL_NUMBER_FLOAT, startOffset + currentTokenStart - text.offset);
                    currentTokenType = Token.NULL;
                    i--;
                    break;

                case Token.IDENTIFIER:
                    // A word continues over letters, digits and apostrophes, and across a run of
                    // spaces when an identifier character follows, so "draw circle" is one token.
                    if (!isIdentifierChar(c)
                            && !isSpacedWordStart(array, i, end - 1)) {
                        int endIndex = i - 1;
                        int tokenType = Token.IDENTIFIER;

                        // Only exact lowercase "true" and "false" count, and a word map entry
                        // overrides them.
                        if (isBooleanLiteral(array, currentTokenStart, endIndex)) {
                            tokenType = Token.LITERAL_BOOLEAN;
                        }

                        TokenMap wordsToHighlight = getWordsToHighlight();
                        char[] lowWordChars = toLowerCaseChars(array, currentTokenStart, endIndex);
                        // The lookup uses the lowercased word with any inner spaces still in it.
                        int tt = wordsToHighlight.get(lowWordChars, 0, lowWordChars.length - 1);
                        if (tt != -1) {
                            tokenType = tt;
                        } else if (tokenType == Token.IDENTIFIER) {
                            // A name followed by "(...) :=" on this line is recorded, and later
                            // calls to it that are followed by a bracket get the same style.
                            if (isFunctionDefinition(array, endIndex, end - 1)) {
                                String name = new String(array, currentTokenStart, endIndex - currentTokenStart + 1);
                                definedNames.add(normalize(name));
                                tokenType = Token.RESERVED_WORD_2;
                            } else if (isFollowedByBracket(array, endIndex, end - 1)) {
                                String name = normalize(new String(array, currentTokenStart, endIndex - currentTokenStart + 1));
                                if (definedNames.contains(name)) {
                                    tokenType = Token.RESERVED_WORD_2;
                                } else if (userKeywords.contains(name)) {
                                    tokenType = Token.RESERVED_WORD_2;
                                } else if (keywords.contains(name)) {
                                    tokenType = Token.DATA_TYPE;
                                } else if (functionNames.contains(name)) {
                                    tokenType = Token.FUNCTION;
                                }
                            }
                        }

                        addToken(text, currentTokenStart, endIndex, tokenType, startOffset + currentTokenStart - text.offset);
                        currentTokenType = Token.NULL;
                        // i-- returns the terminating character to the NULL state.
                        i--;
                    }
                    break;

                case Token.LITERAL_STRING_DOUBLE_QUOTE:
                    boolean closedString = false;

                    // The first following quote closes the string and is included in the token.
                    while (i < end) {
                        if (array[i] == '"') {
                            addToken(text, currentTokenStart, i, Token.LITERAL_STRING_DOUBLE_QUOTE, startOffset + currentTokenStart - text.offset);
                            currentTokenType = Token.NULL;
                            closedString = true;
                            break;
                        }
                        i++;
                    }

                    // An unclosed string runs to the line end and returns without a null token, so
                    // it continues on the next line.
                    if (!closedString) {
                        addToken(text, currentTokenStart, end - 1, Token.LITERAL_STRING_DOUBLE_QUOTE, startOffset + currentTokenStart - text.offset);
                        return firstToken;
                    }
                    break;

                // Any other incoming state falls back to NULL.
                default:
                    currentTokenType = Token.NULL;
                    break;
            }
        }

        // Emits the token still open when the line ends.
        switch (currentTokenType) {
            case Token.COMMENT_MULTILINE:
                addToken(text, currentTokenStart, end - 1, Token.COMMENT_MULTILINE, startOffset + currentTokenStart - text.offset);
                return firstToken;

            case Token.LITERAL_STRING_DOUBLE_QUOTE:
                addToken(text, currentTokenStart, end - 1, Token.LITERAL_STRING_DOUBLE_QUOTE, startOffset + currentTokenStart - text.offset);
                return firstToken;

            // Reached when a digit is the line's last character, since the number scan never ran
            // for it; the token keeps the integer type.
            case Token.LITERAL_NUMBER_DECIMAL_INT:
                addToken(text, currentTokenStart, end - 1, Token.LITERAL_NUMBER_DECIMAL_INT, startOffset + currentTokenStart - text.offset);
                break;

            case Token.WHITESPACE:
                addToken(text, currentTokenStart, end - 1, Token.WHITESPACE, startOffset + currentTokenStart - text.offset);
                break;

            // Nothing follows a word at the line end, so the definition and bracket checks below
            // both return false; only the boolean and word-map rules can apply.
            case Token.IDENTIFIER:
                int endIndex = end - 1;
                int tokenType = Token.IDENTIFIER;

                if (isBooleanLiteral(array, currentTokenStart, endIndex)) {
                    tokenType = Token.LITERAL_BOOLEAN;
                }

                char[] lowWordChars = toLowerCaseChars(array, currentTokenStart, endIndex);
                TokenMap wordsToHighlight = getWordsToHighlight();
                int tt = wordsToHighlight.get(lowWordChars, 0, lowWordChars.length - 1);
                if (tt != -1) {
                    tokenType = tt;
                } else if (tokenType == Token.IDENTIFIER) {
                    if (isFunctionDefinition(array, endIndex, end - 1)) {
                        String name = new String(array, currentTokenStart, endIndex - currentTokenStart + 1);
                        definedNames.add(normalize(name));
                        tokenType = Token.RESERVED_WORD_2;
                    } else if (isFollowedByBracket(array, endIndex, end - 1)) {
                        String name = normalize(new String(array, currentTokenStart, endIndex - currentTokenStart + 1));
                        if (definedNames.contains(name)) {
                            tokenType = Token.RESERVED_WORD_2;
                        } else if (userKeywords.contains(name)) {
                            tokenType = Token.RESERVED_WORD_2;
                        } else if (keywords.contains(name)) {
                            tokenType = Token.DATA_TYPE;
                        } else if (functionNames.contains(name)) {
                            tokenType = Token.FUNCTION;
                        }
                    }
                }
                addToken(text, currentTokenStart, endIndex, tokenType, startOffset + currentTokenStart - text.offset);
                break;

            default:
                break;
        }

        // The null token marks that no state carries into the next line.
        addNullToken();
        return firstToken;
    }

    /**
     * Checks whether the word ending at position end is a function definition,
     * i.e. followed by a parenthesized argument list and the sequence ":=".
     *
     * @param text  The characters containing the language content
     * @param end   The index where the word ends
     * @param limit The index where the line ends
     * @return Whether the word ending at position end is a function definition
     */
    private boolean isFunctionDefinition(char[] text, int end, int limit) {
        int i = end + 1;
        while (i <= limit && Character.isWhitespace(text[i])) {
            i++;
        }
        if (i <= limit && text[i] == '(') {
            // Nested parentheses are counted: in "f(a,(b)) := 1" the depth goes 1, 2, 1, 0 and
            // stops at the last ")". A list not closed on this line gives false.
            int parenDepth = 1;
            i++;
            while (i <= limit) {
                char ch = text[i];
                if (ch == '(') {
                    parenDepth++;
                } else if (ch == ')') {
                    parenDepth--;
                    if (parenDepth == 0) {
                        break;
                    }
                }
                i++;
            }
            if (parenDepth != 0) {
                return false;
            }
            i++; // Move past the closing parenthesis
            // Skip any whitespace after ')'
            while (i <= limit && Character.isWhitespace(text[i])) {
                i++;
            }
            // ":" and "=" must be adjacent, so "f(x) : = 1" is not a definition.
            return i + 1 <= limit && text[i] == ':' && text[i + 1] == '=';
        }
        return false;
    }

    /**
     * Used for word-map lookups, whose keys are lowercase, so "IF" and "If" both match "if".
     */
    private static char[] toLowerCaseChars(char[] source, int start, int end) {
        int length = end - start + 1;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = Character.toLowerCase(source[start + i]);
        }
        return result;
    }

    /**
     * Removes spaces and lowercases, so "Draw Circle" becomes "drawcircle"; only the space
     * character is dropped, and tabs stay.
     */
    private static String normalize(String name) {
        StringBuilder builder = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c != ' ') {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /**
     * Returns a new set; the caller's set is not kept.
     */
    private static Set<String> normalizeAll(Set<String> names) {
        Set<String> result = new HashSet<String>(names.size());
        for (String name : names) {
            result.add(normalize(name));
        }
        return result;
    }

    private static boolean isIdentifierChar(char c) {
        return Character.isLetterOrDigit(c) || c == '\'';
    }

    /**
     * True only when pos holds a space and the run of spaces ends at an identifier character
     * within limit; a trailing run of spaces ends the word.
     */
    private static boolean isSpacedWordStart(char[] text, int pos, int limit) {
        if (text[pos] != ' ') {
            return false;
        }
        int i = pos + 1;
        while (i <= limit && text[i] == ' ') {
            i++;
        }
        return i <= limit && isIdentifierChar(text[i]);
    }

    private static boolean isBooleanLiteral(char[] text, int start, int end) {
        int length = end - start + 1;
        // Case-sensitive, so "True" is not a boolean literal.
        if (length == 4) {
            return text[start] == 't'
                    && text[start + 1] == 'r'
                    && text[start + 2] == 'u'
                    && text[start + 3] == 'e';
        }
        if (length == 5) {
            return text[start] == 'f'
                    && text[start + 1] == 'a'
                    && text[start + 2] == 'l'
                    && text[start + 3] == 's'
                    && text[start + 4] == 'e';
        }
        return false;
    }

    /**
     * Checks whether the word in the specified range is followed, after optional
     * whitespace, by an opening bracket.
     *
     * @param text  The characters containing the language content
     * @param end   The index where the word ends
     * @param limit The index where the line ends
     * @return Whether the word in the specified range is followed by an opening bracket.
     */
    private boolean isFollowedByBracket(char[] text, int end, int limit) {
        int i = end + 1;
        while (i <= limit && Character.isWhitespace(text[i])) {
            i++;
        }
        // Only this line is examined; a bracket on the next line does not count.
        return i <= limit && (text[i] == '(' || text[i] == '[');
    }
}
