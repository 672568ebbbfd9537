package de.telnetec.parser;

import antlr.ANTLRHashString;
import antlr.ByteBuffer;
import antlr.CharBuffer;
import antlr.CharStreamException;
import antlr.CharStreamIOException;
import antlr.InputBuffer;
import antlr.LexerSharedInputState;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

import java.io.InputStream;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Lexer for the construction files that FileOps writes and CindyParser reads. Identifiers are
 * checked against the keyword table (port, object, kernel, null, true, NaN, i, ...). A LABEL is a
 * double quoted string as FileOps.quote writes it. Its text keeps the quotes, which the parser
 * strips, and the doubled backslashes, which FileOps.unquote undoes; an escaped quote becomes a
 * plain quote here (see mESC). NUMBER is unsigned (the sign is a PLUS or MINUS token) and may
 * have a fraction and an exponent, as Double.toString writes it. Whitespace, // and /* comments
 * are skipped; the header lines of a file are // comments.
 */
public class CindyLexer extends antlr.CharScanner implements CindyTokenTypes, TokenStream {

	public CindyLexer(InputStream in) {
		this(new ByteBuffer(in));
	}

	public CindyLexer(Reader in) {
		this(new CharBuffer(in));
	}

	public CindyLexer(InputBuffer ib) {
		this(new LexerSharedInputState(ib));
	}

	public CindyLexer(LexerSharedInputState state) {
		super(state);
		caseSensitiveLiterals = true;
		setCaseSensitive(true);
		literals = new Hashtable();
		literals.put(new ANTLRHashString("port", this), new Integer(5));
		literals.put(new ANTLRHashString("object", this), new Integer(11));
		literals.put(new ANTLRHashString("hint", this), new Integer(12));
		literals.put(new ANTLRHashString("behavior", this), new Integer(13));
		literals.put(new ANTLRHashString("hardware", this), new Integer(14));
		literals.put(new ANTLRHashString("program", this), new Integer(15));
		literals.put(new ANTLRHashString("kernel", this), new Integer(17));
		literals.put(new ANTLRHashString("exercise", this), new Integer(18));
		literals.put(new ANTLRHashString("exerciseStep", this), new Integer(19));
		literals.put(new ANTLRHashString("input", this), new Integer(20));
		literals.put(new ANTLRHashString("arrows", this), new Integer(21));
		literals.put(new ANTLRHashString("solution", this), new Integer(22));
		literals.put(new ANTLRHashString("Geometry", this), new Integer(23));
		literals.put(new ANTLRHashString("null", this), new Integer(27));
		literals.put(new ANTLRHashString("true", this), new Integer(28));
		literals.put(new ANTLRHashString("false", this), new Integer(29));
		literals.put(new ANTLRHashString("NaN", this), new Integer(33));
		literals.put(new ANTLRHashString("I", this), new Integer(37));
		literals.put(new ANTLRHashString("i", this), new Integer(38));
	}

	public Token nextToken() throws TokenStreamException {
		Token theRetToken = null;
		tryAgain: for (;;) {
			resetText();
			try { // for char stream error handling
				try { // for lexical error handling
					switch (LA(1)) {
					case '\t': case '\n': case '\u000c': case '\r': case ' ': {
						mWS(true);
						theRetToken = _returnToken;
						break;
					}
					case ';': {
						mSEMI(true);
						theRetToken = _returnToken;
						break;
					}
					case '(': {
						mLPAREN(true);
						theRetToken = _returnToken;
						break;
					}
					case ')': {
						mRPAREN(true);
						theRetToken = _returnToken;
						break;
					}
					case '{': {
						mLCURLY(true);
						theRetToken = _returnToken;
						break;
					}
					case '}': {
						mRCURLY(true);
						theRetToken = _returnToken;
						break;
					}
					case '[': {
						mLBRACK(true);
						theRetToken = _returnToken;
						break;
					}
					case ']': {
						mRBRACK(true);
						theRetToken = _returnToken;
						break;
					}
					case ':': {
						mDEFINE(true);
						theRetToken = _returnToken;
						break;
					}
					case ',': {
						mCOMMA(true);
						theRetToken = _returnToken;
						break;
					}
					case '+': {
						mPLUS(true);
						theRetToken = _returnToken;
						break;
					}
					case '-': {
						mMINUS(true);
						theRetToken = _returnToken;
						break;
					}
					case '*': {
						mSTAR(true);
						theRetToken = _returnToken;
						break;
					}
					case '<': {
						mLT(true);
						theRetToken = _returnToken;
						break;
					}
					case '>': {
						mGT(true);
						theRetToken = _returnToken;
						break;
					}
					case '"': {
						mLABEL(true);
						theRetToken = _returnToken;
						break;
					}
					case '\'': {
						mCCHAR(true);
						theRetToken = _returnToken;
						break;
					}
					case '0': case '1': case '2': case '3': case '4':
					case '5': case '6': case '7': case '8': case '9': {
						mNUMBER(true);
						theRetToken = _returnToken;
						break;
					}
					default:
						if ((LA(1) == '/') && (LA(2) == '/')) {
							mSL_COMMENT(true);
							theRetToken = _returnToken;
						} else if ((LA(1) == '/') && (LA(2) == '*')) {
							mML_COMMENT(true);
							theRetToken = _returnToken;
						} else if ((LA(1) == '.') && (LA(2) >= '0' && LA(2) <= '9')) {
							mNUMBER(true);
							theRetToken = _returnToken;
						} else if (LA(1) == '.') {
							mDOT(true);
							theRetToken = _returnToken;
						} else if (isIdentStart(LA(1))) {
							mIDENT(true);
							theRetToken = _returnToken;
						} else {
							if (LA(1) == EOF_CHAR) {
								uponEOF();
								_returnToken = makeToken(Token.EOF_TYPE);
							} else {
								throw new NoViableAltForCharException(LA(1), getFilename(), getLine(),
										getColumn());
							}
						}
					}
					if (_returnToken == null)
						continue tryAgain; // found SKIP token
					return _returnToken;
				} catch (RecognitionException e) {
					throw new TokenStreamRecognitionException(e);
				}
			} catch (CharStreamException cse) {
				if (cse instanceof CharStreamIOException) {
					throw new TokenStreamIOException(((CharStreamIOException) cse).io);
				} else {
					throw new TokenStreamException(cse.getMessage());
				}
			}
		}
	}

	private static boolean isIdentStart(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c == '$';
	}

	private static boolean isIdentPart(char c) {
		return isIdentStart(c) || (c >= '0' && c <= '9');
	}

	/**
	 * Makes the token of a rule from the text matched since begin, unless the rule is skipped.
	 */
	private void returnToken(boolean _createToken, int _ttype, int _begin) {
		Token _token = null;
		if (_createToken && _ttype != Token.SKIP) {
			_token = makeToken(_ttype);
			_token.setText(new String(text.getBuffer(), _begin, text.length() - _begin));
		}
		_returnToken = _token;
	}

	public final void mSEMI(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match(';');
		returnToken(_createToken, SEMI, _begin);
	}

	public final void mLPAREN(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('(');
		returnToken(_createToken, LPAREN, _begin);
	}

	public final void mRPAREN(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match(')');
		returnToken(_createToken, RPAREN, _begin);
	}

	public final void mLCURLY(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('{');
		returnToken(_createToken, LCURLY, _begin);
	}

	public final void mRCURLY(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('}');
		returnToken(_createToken, RCURLY, _begin);
	}

	public final void mLBRACK(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('[');
		returnToken(_createToken, LBRACK, _begin);
	}

	public final void mRBRACK(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match(']');
		returnToken(_createToken, RBRACK, _begin);
	}

	public final void mDOT(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('.');
		returnToken(_createToken, DOT, _begin);
	}

	public final void mDEFINE(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match(":=");
		returnToken(_createToken, DEFINE, _begin);
	}

	public final void mCOMMA(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match(',');
		returnToken(_createToken, COMMA, _begin);
	}

	public final void mPLUS(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('+');
		returnToken(_createToken, PLUS, _begin);
	}

	public final void mMINUS(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('-');
		returnToken(_createToken, MINUS, _begin);
	}

	public final void mSTAR(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('*');
		returnToken(_createToken, STAR, _begin);
	}

	public final void mLT(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('<');
		returnToken(_createToken, LT, _begin);
	}

	public final void mGT(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('>');
		returnToken(_createToken, GT, _begin);
	}

	/**
	 * IDENT: a letter, '_' or '$', then letters, digits, '_' or '$'. Keywords come back with
	 * their literal token type.
	 */
	public final void mIDENT(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		int _ttype = IDENT;
		if (!isIdentStart(LA(1)))
			throw new NoViableAltForCharException(LA(1), getFilename(), getLine(), getColumn());
		consume();
		while (isIdentPart(LA(1))) {
			consume();
		}
		_ttype = testLiteralsTable(new String(text.getBuffer(), _begin, text.length() - _begin), _ttype);
		returnToken(_createToken, _ttype, _begin);
	}

	/**
	 * LABEL: '"' (ESC | ~('"' | '\\'))* '"'. The text keeps the quotes and escapes; a string may
	 * span lines.
	 */
	public final void mLABEL(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('"');
		_loop: do {
			switch (LA(1)) {
			case '\\': {
				mESC(false);
				break;
			}
			case '"': {
				break _loop;
			}
			case '\n': {
				match('\n');
				newline();
				break;
			}
			case '\r': {
				match('\r');
				if (LA(1) != '\n')
					newline();
				break;
			}
			default:
				if (LA(1) == EOF_CHAR)
					break _loop; // the match below reports the missing quote
				matchNot('"');
			}
		} while (true);
		match('"');
		returnToken(_createToken, LABEL, _begin);
	}

	/**
	 * CCHAR: a character in single quotes, '\'' (ESC | ~('\'' | '\\')) '\''.
	 */
	public final void mCCHAR(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		match('\'');
		if (LA(1) == '\\') {
			mESC(false);
		} else {
			if (LA(1) == EOF_CHAR || LA(1) == '\n' || LA(1) == '\r')
				throw new NoViableAltForCharException(LA(1), getFilename(), getLine(),
						getColumn());
			matchNot('\'');
		}
		match('\'');
		returnToken(_createToken, CCHAR, _begin);
	}

	/**
	 * ESC: a backslash and the character it escapes. An escaped quote is kept as the quote alone;
	 * any other escape, "\\\\" among them, is kept as written for FileOps.unquote. So the text
	 * between the quotes, after unquote, is the string that FileOps.quote was given.
	 */
	protected final void mESC(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		int _saveIndex;
		if (LA(2) == '"') {
			_saveIndex = text.length();
			match('\\');
			text.setLength(_saveIndex);
			match('"');
		} else {
			match('\\');
			if (LA(1) == '\n') {
				match('\n');
				newline();
			} else {
				matchNot(EOF_CHAR);
			}
		}
		returnToken(_createToken, ESC, _begin);
	}

	protected final void mDIGIT(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		matchRange('0', '9');
		returnToken(_createToken, DIGIT, _begin);
	}

	/**
	 * NUMBER: DIGIT+ ('.' DIGIT*)? EXPONENT? | '.' DIGIT+ EXPONENT?
	 */
	public final void mNUMBER(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		if (LA(1) == '.') {
			match('.');
			do {
				mDIGIT(false);
			} while (LA(1) >= '0' && LA(1) <= '9');
		} else {
			do {
				mDIGIT(false);
			} while (LA(1) >= '0' && LA(1) <= '9');
			if (LA(1) == '.') {
				match('.');
				while (LA(1) >= '0' && LA(1) <= '9') {
					mDIGIT(false);
				}
			}
		}
		if ((LA(1) == 'e' || LA(1) == 'E')
				&& ((LA(2) >= '0' && LA(2) <= '9')
						|| ((LA(2) == '+' || LA(2) == '-') && LA(3) >= '0' && LA(3) <= '9'))) {
			mEXPONENT(false);
		}
		returnToken(_createToken, NUMBER, _begin);
	}

	/**
	 * EXPONENT: ('e' | 'E') ('+' | '-')? DIGIT+
	 */
	protected final void mEXPONENT(boolean _createToken) throws RecognitionException,
			CharStreamException, TokenStreamException {
		int _begin = text.length();
		if (LA(1) == 'e')
			match('e');
		else
			match('E');
		if (LA(1) == '+')
			match('+');
		else if (LA(1) == '-')
			match('-');
		do {
			mDIGIT(false);
		} while (LA(1) >= '0' && LA(1) <= '9');
		returnToken(_createToken, EXPONENT, _begin);
	}

	/**
	 * WS: blanks, tabs, form feeds and line ends, skipped.
	 */
	public final void mWS(boolean _createToken) throws RecognitionException, CharStreamException,
			TokenStreamException {
		int _begin = text.length();
		switch (LA(1)) {
		case ' ': {
			match(' ');
			break;
		}
		case '\t': {
			match('\t');
			break;
		}
		case '\u000c': {
			match('\u000c');
			break;
		}
		case '\n': {
			match('\n');
			newline();
			break;
		}
		case '\r': {
			match('\r');
			if (LA(1) == '\n')
				match('\n');
			newline();
			break;
		}
		default:
			throw new NoViableAltForCharException(LA(1), getFilename(), getLine(), getColumn());
		}
		returnToken(_createToken, Token.SKIP, _begin);
	}

	/**
	 * SL_COMMENT: "//" up to the end of the line, skipped.
	 */
	public final void mSL_COMMENT(boolean _createToken) throws RecognitionException,
			CharStreamException, TokenStreamException {
		int _begin = text.length();
		match("//");
		while (LA(1) != '\n' && LA(1) != '\r' && LA(1) != EOF_CHAR) {
			consume();
		}
		if (LA(1) == '\n') {
			match('\n');
			newline();
		} else if (LA(1) == '\r') {
			match('\r');
			if (LA(1) == '\n')
				match('\n');
			newline();
		}
		returnToken(_createToken, Token.SKIP, _begin);
	}

	/**
	 * ML_COMMENT: "/*" up to the next "*&#47;", skipped.
	 */
	public final void mML_COMMENT(boolean _createToken) throws RecognitionException,
			CharStreamException, TokenStreamException {
		int _begin = text.length();
		match("/*");
		while (!(LA(1) == '*' && LA(2) == '/')) {
			switch (LA(1)) {
			case '\n': {
				match('\n');
				newline();
				break;
			}
			case '\r': {
				match('\r');
				if (LA(1) != '\n')
					newline();
				break;
			}
			default:
				matchNot(EOF_CHAR);
			}
		}
		match("*/");
		returnToken(_createToken, Token.SKIP, _begin);
	}
}
