/*
 * Turns text with @-codes into two parallel records: TextParts that render turns into display
 * text, and raw tokens and elements that plainText joins back into source form. parse splits on
 * punctuation while keeping the delimiters. It resolves @$, @#, @% and @@ element references
 * through the controller's element table, compiles @{...} formulas, and expands Greek entity
 * names. It returns the elements the text depends on. setController has to come before parsing any
 * reference or formula, and before rendering with a null formatter. Each parse replaces the
 * results of the previous one.
 */
package de.telnetec.geometry;

import app.export.CompiledScript;
import app.export.ConfirmDialog;
import app.export.ScriptParser;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.MovingAlgorithm;
import de.telnetec.algorithms.TextPart;
import de.telnetec.math.Complex;
import de.telnetec.math.Conic;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextHelper {

	/**
	 * Filled at the end of parse from partList and textList; partCount and textCount equal their
	 * lengths.
	 */
	private Object[] parts = EMPTY, texts = EMPTY;
	private int partCount, textCount;
	/**
	 * Used only as the starting size of the StringBuffers in render and plainText.
	 */
	private int capacity = 10;

	private Vector partList;
	private Vector textList;

	/**
	 * Used as a set, with each key mapped to itself; its keys become the returned dependencies, in
	 * no guaranteed order.
	 */
	private Hashtable elementSet;

	private StringTokenizer tokenizer;

	private CindyController controller;
	private static Hashtable entities;
	static {
		// Maps the word after @ to a Greek letter; alternate spellings such as "lamda" or "my" map
		// to the same letter.
		entities = new Hashtable();
		entities.put("alpha", "\u03B1");
		entities.put("beta", "\u03B2");
		entities.put("gamma", "\u03B3");
		entities.put("delta", "\u03B4");
		entities.put("epsilon", "\u03B5");
		entities.put("zeta", "\u03B6");
		entities.put("eta", "\u03B7");
		entities.put("theta", "\u03B8");
		entities.put("iota", "\u03B9");
		entities.put("kappa", "\u03BA");
		entities.put("lambda", "\u03BB");
		entities.put("lamda", "\u03BB");
		entities.put("mu", "\u03BC");
		entities.put("my", "\u03BC");
		entities.put("nu", "\u03BD");
		entities.put("ny", "\u03BD");
		entities.put("xi", "\u03BE");
		entities.put("omicron", "\u03BF");
		entities.put("pi", "\u03C0");
		entities.put("rho", "\u03C1");
		entities.put("sigma", "\u03C3");
		entities.put("tau", "\u03C4");
		entities.put("upsilon", "\u03C5");
		entities.put("ypsilon", "\u03C5");
		entities.put("phi", "\u03C6");
		entities.put("chi", "\u03C7");
		entities.put("psi", "\u03C8");
		entities.put("omega", "\u03C9");
		entities.put("Alpha", "\u0391");
		entities.put("Beta", "\u0392");
		entities.put("Gamma", "\u0393");
		entities.put("Delta", "\u0394");
		entities.put("Epsilon", "\u0395");
		entities.put("Zeta", "\u0396");
		entities.put("Eta", "\u0397");
		entities.put("Theta", "\u0398");
		entities.put("Iota", "\u0399");
		entities.put("Oota", "\u0399");
		entities.put("Kappa", "\u039A");
		entities.put("Lambda", "\u039B");
		entities.put("Lamda", "\u039B");
		entities.put("Mu", "\u039C");
		entities.put("My", "\u039C");
		entities.put("Nu", "\u039D");
		entities.put("Ny", "\u039D");
		entities.put("Xi", "\u039E");
		entities.put("Omicron", "\u039F");
		entities.put("Pi", "\u03A0");
		entities.put("Rho", "\u03A1");
		entities.put("Sigma", "\u03A3");
		entities.put("Tau", "\u03A4");
		entities.put("Upsilon", "\u03A5");
		entities.put("Ypsilon", "\u03A5");
		entities.put("Phi", "\u03A6");
		entities.put("Chi", "\u03A7");
		entities.put("Psi", "\u03A8");
		entities.put("Omega", "\u03A9");
	}

	private static final Object[] EMPTY = new Object[0];

	/**
	 * Set right after an entity expansion so that a single space directly following it is left out
	 * of the rendered text but kept for plainText.
	 */
	private boolean afterEntity;

	private GeometryFormatter context;

	private boolean formulaFound;

	/* context is the GeometryFormatter of the text's CindyController */
	public final void setController(CindyController controller) {
		this.controller = controller;
		this.context = controller.formatter;
	}

	/**
	 * A null pg falls back to the controller's formatter, which stays null until setController has
	 * run.
	 */
	public final String render(GeometryFormatter pg) {
		if (pg == null) {
			pg = context;
		}
		StringBuffer sb = new StringBuffer(capacity + 10);

		for (int i = 0; i < partCount; i++) {
			Object entry = parts[i];
			TextPart part = (TextPart) entry;
			String result = "";
			// Kind 2 ignores the part's value and calls Conic.describe() statically; an unknown
			// kind adds an empty string.
			switch (part.kind) {

			case 0:
				// Kind 0 covers both the literal strings from addText and the coordinate or value
				// objects from makePositionPart; both are printed through toString at render time.
				result = part.value.toString();
				break;

			case 1:
				Vec v = (Vec) part.value;
				result = v.format(GeometryFormatter.decimalFormats[7]);
				break;

			case 2:
				result = Conic.describe();
				break;

			case 3:
				Complex c = (Complex) part.value;
				result = c.format();
				break;

			case 4:
				PGElement pge = (PGElement) part.value;
				result = pge.getTypeSymbol(pg);
				break;

			case 5:
				Algorithm algo = (Algorithm) part.value;
				result = algo.getName3() + "(" + algo.describeInputs(pg) + ")";
				break;

			case 6:
				CompiledScript formula = (CompiledScript) part.value;
				de.telnetec.math.Expression expr = formula.getExpression();
				result = expr.format(pg);
				break;
			default:
				result = "";
			}

			sb.append(result);
		}
		return sb.toString();
	}

	/**
	 * Joins the textList entries: strings as written, and resolved elements or formulas through
	 * their toString.
	 */
	public final String plainText() {
		StringBuffer sb = new StringBuffer(capacity + 10);
		for (int i = 0; i < textCount; i++) {
			sb.append(texts[i].toString());
		}
		return sb.toString();
	}

	public final PGElement[] parse(String text) {
		return parse(text, null);
	}

	public final PGElement[] parse(String text, PGElement thisElement) {
		// Null input is treated as empty, so the result holds no parts and the dependencies are
		// only thisElement, if one was given.
		if (text == null)
			text = "";

		formulaFound = false;

		elementSet = new Hashtable();
		if (thisElement != null) {
			elementSet.put(thisElement, thisElement);
		}

		// Delimiters come back as tokens, so "a@#P" splits into "a", "@", "#", "P".
		tokenizer = new StringTokenizer(text,
				" \"@%#$+-*/^.,!;:=|{}", true);
		partList = new Vector();
		textList = new Vector();

		StringBuffer plainText = new StringBuffer(10);

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if ("@".equals(token)) {
				/* flush text buffer */
				if (plainText.length() > 0) {
					addText(plainText.toString());
					textList.addElement(plainText.toString());
					plainText = new StringBuffer(10);
				}

				afterEntity = false;
				// An @ at the very end of the text renders as "@?".
				if (!tokenizer.hasMoreTokens()) {
					addText("@?");
					textList.addElement("@");
					break;
				}

				String code = tokenizer.nextToken();
				// "@." is the escape for a literal "@".
				if (code.equals(".")) {
					/* allow @. or @.. etc. */
					addText("@");
					textList.addElement("@.");
				} else if (code.equals("$")) {
					if (!tokenizer.hasMoreTokens()) {
						addText("@$??");
						textList.addElement("@$");
						continue;
					}
					// @$ inserts the element's name as fixed text at parse time and does not
					// record the element as a dependency.
					PGElement imported = readElement("@$");
					if (imported != null) {
						addText(imported.name);
						textList.addElement("@$");
						textList.addElement(imported);
					}
				} else if (code.equals("#")) {
					if (!tokenizer.hasMoreTokens()) {
						addText("@#??");
						textList.addElement("@#");
						continue;
					}
					PGElement pge = readElement("@#");
					if (pge != null) {
						partList.addElement(makeElementPart(pge));
						textList.addElement("@#");
						textList.addElement(pge);
						elementSet.put(pge, pge);
					}
				} else if (code.equals("%")) {
					if (!tokenizer.hasMoreTokens()) {
						addText("@%??");
						textList.addElement("@%");
						continue;
					}
					PGElement pge = readElement("@%");
					if (pge != null) {
						// For an element with no coords or value, no part is added, but the
						// element still becomes a dependency.
						TextPart positionPart = makePositionPart(pge);
						if (positionPart != null)
							partList.addElement(positionPart);
						textList.addElement("@%");
						textList.addElement(pge);
						elementSet.put(pge, pge);
					}
				} else if (code.equals("@")) {
					if (!tokenizer.hasMoreTokens()) {
						addText("@@??");
						textList.addElement("@@");
						continue;
					}
					PGElement pge = readElement("@@");
					if (pge != null) {
						partList.addElement(makeAlgorithmPart(pge));
						textList.addElement("@@");
						textList.addElement(pge);
						// Algorithm references count as dependencies only when the algorithm is a
						// MovingAlgorithm.
						if (pge.algorithm instanceof MovingAlgorithm) {
							elementSet.put(pge, pge);
						}
					}
				} else if (code.equals("{")) {
					if (!tokenizer.hasMoreTokens()) {
						addText("@{??");
						textList.addElement("@{");
						continue;
					}
					CompiledScript formula = readFormula("@{");
					if (formula != null) {
						ScriptParser compiler = controller
								.getScriptParser("de.telnetec.geometry.formula.CindyScriptCompiler");
						partList.addElement(makeFormulaPart(formula, compiler));
						textList.addElement("@{");
						textList.addElement(formula);
						textList.addElement("}");
						formulaFound = true;
					}
				} else {
					// An unknown code stays literal, so "@foo" renders as "@foo".
					String expansion = (String) entities.get(code);
					if (expansion != null) {
						addText(expansion);
						textList.addElement("@" + code);
						afterEntity = true;
					} else {
						addText("@" + code);
						textList.addElement("@" + code);
					}
				}

			} else {
				// Only one " " token directly after an entity is dropped from the rendering; the
				// empty text part keeps the part list in step with the source.
				if (afterEntity && token.equals(" ")) {
					addText("");
					textList.addElement(" ");
				} else {
					plainText.append(token);
				}
				afterEntity = false;
			}
		}

		/* flush text buffer */
		if (plainText.length() > 0) {
			addText(plainText.toString());
			textList.addElement(plainText.toString());
		}

		// The dependency order comes from Hashtable key enumeration, which is unspecified.
		PGElement[] dependencies = new PGElement[elementSet.size()];
		Enumeration e = elementSet.keys();
		int i = 0;
		while (e.hasMoreElements()) {
			dependencies[i] = (PGElement) e.nextElement();
			i++;
		}

		partCount = partList.size();
		parts = new Object[partCount];
		for (int j = 0; j < partCount; j++) {
			parts[j] = partList.elementAt(j);
		}

		textCount = textList.size();
		texts = new Object[textCount];
		for (int j = 0; j < textCount; j++) {
			texts[j] = textList.elementAt(j);
		}

		return dependencies;
	}

	/**
	 * Reads one token as the name; if that token is a quote, it joins tokens up to the closing
	 * quote or the end of input, then unquotes them. An unknown name renders as context?name?, is
	 * recorded in quoted form for plainText, and returns null so the caller adds nothing more.
	 */
	private PGElement readElement(String context) {
		String name = tokenizer.nextToken();
		if (name.equals("\"")) {
			StringBuffer nameBuffer = new StringBuffer(10);
			String nameToken = tokenizer.hasMoreTokens() ? tokenizer
					.nextToken() : "\"";
			while (!nameToken.equals("\"")) {
				nameBuffer.append(nameToken);
				nameToken = tokenizer.hasMoreTokens() ? tokenizer.nextToken()
						: "\"";
			}
			name = ConfirmDialog.unquote(nameBuffer.toString());
		}
		PGElement pge = controller.elementTable.find(name);
		if (pge == null) {
			addText(context + "?" + name + "?");
			textList.addElement(context + "\"" + name + "\"");
		}
		return pge;
	}

	public final boolean hasFormula() {
		return formulaFound;
	}

	private CompiledScript readFormula(String context) {
		StringBuffer codeBuffer = new StringBuffer(10);
		// Collects tokens up to the first "}" or the end of input, so an inner brace ends the
		// formula early. The caller checks that a token exists. On a compile failure the text
		// renders as "@{?{code}?".
		String codeToken = tokenizer.nextToken();
		while (!codeToken.equals("}")) {
			codeBuffer.append(codeToken);
			codeToken = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "}";
		}
		String code = codeBuffer.toString();

		ScriptParser compiler = controller
				.getScriptParser("de.telnetec.geometry.formula.CindyScriptCompiler");
		CompiledScript formula = compiler.compile(code, "Inline Text");
		if (formula == null) {
			addText(context + "?{" + code + "}?");
			textList.addElement(context + code + "}");
		}
		return formula;
	}

	private void addText(String text) {
		partList.addElement(new TextPart(0, text));
	}

	private static TextPart makeFormulaPart(CompiledScript formula, ScriptParser parser) {
		if (formula != null)
			return new TextPart(6, formula, parser);
		else
			return null;
	}

	private static TextPart makeAlgorithmPart(PGElement c) {
		Algorithm algo = c.algorithm;
		if (algo != null)
			return new TextPart(5, algo);
		else
			return null;
	}

	private static TextPart makeElementPart(PGElement pg) {
		if (pg != null)
			return new TextPart(4, pg);
		return null;
	}

	/**
	 * The checks run in this order, so an element that is both labeled and a curve uses its
	 * coords; other types return null.
	 */
	private static TextPart makePositionPart(PGElement c) {
		Object value;
		if (c instanceof LabeledPGElement)
			value = ((LabeledPGElement) c).coords;
		else if (c instanceof CurveElement)
			value = ((CurveElement) c).value;
		else if (c instanceof AngleElement)
			value = ((AngleElement) c).value;
		else
			return null;
		return new TextPart(0, value);
	}

}
