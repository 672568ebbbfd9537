/*
 * Turns a TeX-like formula string into a tree of CTeX items that can be measured and drawn.
 * parseFormula reads the tokens, appends items to collect, and calls layout() at separators, which
 * passes this renderer to the current CTeXLayouter. renderFormula later draws the entries of
 * subformulas relative to posx and posy. Braced groups, subscripts, superscripts, \left...\right
 * and \begin...\end bodies become child CTeXRenderer instances built by createFormula and parsed
 * recursively with fonts copied from this one. Names are resolved through the CTeXDatabase tables,
 * and a keyword of type 4 becomes a pending modifier that converts the next name or token.
 */
package de.telnetec.toolkit;

import java.awt.Graphics2D;
import java.util.StringTokenizer;
import java.util.Vector;

public class CTeXRenderer extends CTeXFormula {

	CTeXLayouter defaultLayouter = new CTeXDefaultLayouter();
	CTeXModify modify = null;

	/**
	 * The keyword class is instantiated reflectively and given key.snd as its data. If
	 * instantiation fails, out stays null and the copyFonts call that follows has no object to act
	 * on.
	 */
	private CTeX createKeyWord(Pair<Class,Object> key, int level, int fracLevel) {
		CTeX out = null;
		if (key!=null)	{
			try {
				out = (CTeX)key.fst.newInstance();
				out.setData(key.snd);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// A keyword of type 4 is kept in modify, and parseFormula applies it to the next name
			// or plain token and then clears it.
			if (out!=null && out.getType()==4)
				modify = (CTeXModify) out;
			
			((CTeXFormula)out).copyFonts(this);
			
			out.setLevel(level);
			out.setFracLevel(fracLevel);
			out.createDims();
		}
		return out;
	}

	/**
	 * This works like createKeyWord but builds an environment handler: it neither checks for a
	 * modifier nor calls createDims, because handleBeginEnd parses the body into the handler
	 * afterwards.
	 */
	private CTeXFormula createStatementWord(Pair key, int level, int fracLevel) {
		CTeXFormula out=null;
		if (key!=null)	{
			try {
				out = (CTeXFormula)((Class)key.fst).newInstance();
				out.setData(key.snd);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			out.copyFonts(CTeXRenderer.this);
			out.setLevel(level);
			out.setFracLevel(fracLevel);
		}
		return out;
	}

	Vector<CTeX> subformulas = new Vector<CTeX>();
	Vector<CTeX> collect = new Vector<CTeX>();
	/**
	 * These flags become true once a subscript or superscript has been read in this parse. From
	 * then on, each further _ or ^ first flushes the collected items through layout().
	 */
	boolean subused=false;
	boolean superused=false;
	
	@Override
	public void setFormula(String f, int level, int fracLevel) {
		this.level=level;
		this.fracLevel=fracLevel;
		source=f;
		
		// The delimiter set matches the one in extractSubformulaTillKeyword, so an infix keyword
		// splits the source the same way in both places.
		StringTokenizer st = new StringTokenizer(f, " \"%#&+-*/^_.,!;:=|{}()[]\\\n",true);
		parseFormula(st, level, fracLevel);
	}

	public void parseFormula(StringTokenizer st, int level, int fracLevel) {
		// x is reset because the layout steps advance it, and at the end of the parse width is
		// taken from it.
		x=0;
		y=0;
		subused=false;
		superused=false;
		asc = fm(level,fracLevel).getAscent();
		desc = fm(level,fracLevel).getDescent();
		boolean exitLevel=false;
		while (st.hasMoreTokens()&&!exitLevel) {
			String str = st.nextToken();
			// After a backslash, left and begin start delimited groups, and any other name is
			// looked up as a keyword or symbol. If the keyword is infix, the left operand is
			// rebuilt from the source text.
			if ("\\".equals(str)) {
				if (st.hasMoreTokens()) {
					String special = st.nextToken();
					if (special.equals("left")) {
						layout();
						handleBraces(st, level, fracLevel);
						modify=null;
						
					}
					else if (special.equals("begin")) {
						layout();
						handleBeginEnd(st, level, fracLevel);
						modify=null;
					}
					else {
						if (modify!=null){
							special=modify.convert(special);
							modify=null;
						}
						CTeX added = addSpecialName(special, level, fracLevel);
						if (added!=null&&added.isInfix()) {
							handleInfix(special, st, level, fracLevel);
						}
					}
				}
			}				
			else if (" ".equals(str)||"\n".equals(str)) {
				layout();
				modify=null;
			} else if ("-".equals(str)) {
				layout();
				modify=null;
				// A hyphen is drawn as U+2212, the typographic minus sign, rather than as a
				// hyphen.
				addBasic("\u2212", level, fracLevel); // unicode !
			} else if ("{".equals(str)) {
				layout();
				String sub = extractSubformula(st);
				CTeXRenderer formula = createFormula(sub, level, fracLevel, 1);
				collect.add(formula);
				modify=null;
			} else if ("_".equals(str)) {
				if (subused)
					layout();
				if (st.hasMoreTokens()) {
					subused=true;
					String sub = st.nextToken();
					if (sub.equals("{"))
						sub=extractSubformula(st);
					if (sub.equals("\\")) {
						if (st.hasMoreTokens())
							sub="\\"+st.nextToken();
						else
							sub=sub+" ";
					}
					// Subscripts are type 2 and are parsed one size level smaller (level+1). An
					// escaped argument such as _\alpha is re-joined into a single "\alpha" string.
					CTeXRenderer formula = createFormula(sub, level+1, fracLevel, 2);
					collect.add(formula);
					modify=null;
				}
			} else if ("^".equals(str)) {
				if (superused)
					layout();
				superused=true;
				if (st.hasMoreTokens()) {
					String sub = st.nextToken();
					if (sub.equals("{"))
						sub=extractSubformula(st);
					if (sub.equals("\\")) {
						if (st.hasMoreTokens())
							sub="\\"+st.nextToken();
						else
							sub=sub+" ";
					}
					CTeXRenderer formula = createFormula(sub, level+1, fracLevel, 3);
					collect.add(formula);
					modify=null;
				}
			} else {
				if (modify!=null) {
					String special=modify.convert(str);
					addSpecialName(special, level, fracLevel);
					modify=null;
				}else {
					layout();
					addBasic(str, level, fracLevel);
				} 
			}
		}
		layout();
		width = x;	
	}

	private void handleBraces(StringTokenizer st, int level, int fracLevel) {
		CTeXRenderer wrapper = new CTeXRenderer();
		wrapper.type= 1;
		wrapper.copyFonts(this);
		wrapper.setLevel(level);
		wrapper.setFracLevel(fracLevel);
		
		if (st.hasMoreTokens()) {
			String open = st.nextToken();
			// A delimiter written as an escape, such as \{, is replaced by the token after the
			// backslash, and "." is used when the input ends there.
			if (open.equals("\\")) {
				if (st.hasMoreTokens())
					open = st.nextToken();
				else
					open= ".";
			}
			String sub = extractSubformula(st, "left", "right");

			// extractSubformula keeps the backslash that came before "right", so it is removed
			// here.
			if (sub.endsWith("\\"))
				sub = sub.substring(0,sub.length()-1); //eliminate \ of \right
			String close = ")";
			if (st.hasMoreTokens()) 
				close = st.nextToken();
			if (close.equals("\\")) {
				if (st.hasMoreTokens())
					close = st.nextToken();
				else
					close= ".";
			}

			CTeXOpener opener = new CTeXOpener();
			opener.setSource(open);
			opener.setLevel(level);
			opener.setFracLevel(fracLevel);
			opener.copyFonts(this);
			CTeXCloser closer = new CTeXCloser();
			closer.setSource(close);
			closer.setLevel(level);
			closer.setFracLevel(fracLevel);
			closer.copyFonts(this);
			CTeXRenderer formula = createFormula(sub, level, fracLevel, 1);
			
			// The closer is handed the enclosed formula as its argument.
			closer.setArg0(formula);
			
			
			wrapper.collect.add(opener);
			wrapper.collect.add(formula);
			wrapper.collect.add(closer);
			// The opener acts as layouter for the wrapper holding opener, body and closer, and the
			// wrapper's width is the sum of the three.
			wrapper.layouter=opener;
			wrapper.layout();
			
			wrapper.setWidth(opener.getWidth()+formula.getWidth()+closer.getWidth());
			collect.add(wrapper);
		}
	}

	private void handleBeginEnd(StringTokenizer st, int level, int fracLevel) {
		if (st.hasMoreTokens())
			st.nextToken(); //"{"
		// If the input ends before the environment name, "matrix" is used.
		String statement = "matrix";
		if (st.hasMoreTokens())
			statement = st.nextToken();
		if (st.hasMoreTokens())
			st.nextToken(); //"}"

		String sub = extractSubformula(st, "begin", "end");

		if (sub.endsWith("\\"))
			sub = sub.substring(0,sub.length()-1); //eliminate \ of \end

		if (st.hasMoreTokens())
			st.nextToken(); //"{"
		if (st.hasMoreTokens())
			st.nextToken(); //name of the statement
		if (st.hasMoreTokens()) 
			st.nextToken(); //"}"

		// If the environment name is not in mathStatements, the consumed body produces nothing.
		Pair key = CTeXDatabase.mathStatements.get(statement);
		if (key!=null) {
			// layout() runs before collect.clear(), so the items gathered before \begin are laid
			// out and not lost. The wrapper then replaces everything still collected.
			layout();
			CTeXRenderer wrapper = new CTeXRenderer();
			wrapper.type= 1;
			wrapper.copyFonts(this);
			wrapper.setLevel(level);
			wrapper.setFracLevel(fracLevel);
			CTeXFormula statementFormula = createStatementWord(key,level,fracLevel);
			// The master is set before parse because the handler copies its fonts from the master
			// when it creates cells.
			statementFormula.setMaster(wrapper);
			statementFormula.copyFonts(this);
			statementFormula.parse(sub);
			wrapper.layout();
			layouter = defaultLayouter;
			collect.clear();
			collect.add(wrapper);
		}
	}

	private void handleInfix(String special, StringTokenizer st, int level, int fracLevel) {
		// The left operand is rebuilt from the whole source text up to the keyword at brace depth
		// 0. For "a+b\over c" and "over", the tokens are a, +, b and "\over", which yields "a+b".
		String sub1 = extractSubformulaTillKeyword(source, special);
		String sub2 = extractSubformula(st);
		CTeXRenderer formula1 = createFormula(sub1, level, fracLevel+1, 1);
		CTeXRenderer formula2 = createFormula(sub2, level, fracLevel+1, 1);
		collect.add(formula1);
		collect.add(formula2);
		// Items already laid out are discarded, because formula1 now holds the left operand again.
		x=0;
		subformulas.clear();
	}

	/**
	 * Keywords are checked before symbols, and a name found in neither table adds nothing and
	 * returns null.
	 */
	private CTeX addSpecialName(String special, int level, int fracLevel) {
		if (layouter.increasesFraclevel())
			fracLevel++;
		CTeX formula = null;
		Pair<Class,Object> key = CTeXDatabase.mathKeywords.get(special);
		if (key!=null) {
			layout();
			formula = createKeyWord(key,level,fracLevel);
			collect.add(formula);
		} else {	
			String symb = CTeXDatabase.mathSymbols.get(special);
			if (symb!=null) {
				layout();
				String str = symb;
				formula = new CTeX(str, level, fracLevel, 0, fm(level,fracLevel));
				collect.add(formula);
			}
		}
		return formula;
	}

	CTeXLayouter layouter = defaultLayouter;
	
	public void layout() {
		if (layouter.releaseLayout())
			layouter = defaultLayouter;
		// If several collected items dominate the layout, the last one becomes the layouter. A
		// layouter that releases the layout is swapped back for the default both before and after
		// it runs.
		for (CTeX ctex : collect)
			if (ctex.dominatesLayout())
				layouter = (CTeXLayouter)ctex;
		layouter.layout(this);
		if (layouter.releaseLayout())
			layouter = defaultLayouter;

	}

	private CTeXRenderer createFormula(String sub, int level,int fracLevel, int type) {
		if (layouter.increasesFraclevel())
			fracLevel++;
		CTeXRenderer tr = new CTeXRenderer();
		tr.type= type;
		tr.copyFonts(this);
		tr.setFormula(sub,level,fracLevel);
		return tr;
	}

	private void addBasic(String sub, int level,int fracLevel) {
		if (layouter.increasesFraclevel())
			fracLevel++;
		CTeX tr = new CTeX(sub, level, fracLevel, 0, fm(level,fracLevel));
		collect.add(tr);
	}

	/**
	 * This is called after an opening brace has been consumed, so the depth starts at 1. It
	 * returns the text up to the matching "}", which is consumed but not included: for "x{y}}z" it
	 * returns "x{y}" and leaves z.
	 */
	private String extractSubformula(StringTokenizer st) {
		String sub="";
		int count=1;
		String next="";
		while (st.hasMoreTokens() && count!=0) {
			next=st.nextToken();
			if (next.equals("{"))
				count++;
			if (next.equals("}"))
				count--;
			if (count!=0)
				sub+=next;
		}
		return sub;
	}

	/**
	 * The counter matches the bare words, such as "left" and "right", because the backslash is a
	 * separate token that has already been appended.
	 */
	private String extractSubformula(StringTokenizer st, String open, String close) {
		String sub="";
		int count=1;
		String next="";
		while (st.hasMoreTokens() && count!=0) {
			next=st.nextToken();
			if (next.equals(open))
				count++;
			if (next.equals(close))
				count--;
			if (count!=0)
				sub+=next;
		}
		return sub;
	}

	private String extractSubformulaTillKeyword(String source, String keyword) {
		StringTokenizer st = new StringTokenizer(source, " \"%#&+-*/^_.,!;:=|{}()[]\\\n",true);
		
		String sub="";
		int count=0;
		String next="";
		boolean end=false;
		while (st.hasMoreTokens() && count!=-1 && !end) {
			next=st.nextToken();
			if (next.equals(keyword)&&count==0) {
				end=true;
				continue;
			}
			if (next.equals("\\"))
				if (st.hasMoreTokens()) 
					next+=st.nextToken(); 
			if (next.equals("{") || next.equals("\\begin") || next.equals("\\left"))
				count++;
			if (next.equals("}") || next.equals("\\end") || next.equals("\\right"))
				count--;
			if (next.equals("\\"+keyword)&&count==0) {
				end=true;
				continue;
			}

			if (count!=-1&&!end)
				sub+=next;
		}
		return sub;
	}

	@Override
	public void renderFormula(double x, double y, Graphics2D g, CTeX caller) {
		showFormulaBox(false, g, x, y);
		
		// Only type 0 items get this renderer's font set, and the colour is restored after each
		// item because an item may change it.
		for (CTeX s : subformulas){
			if (s.type==0)
				g.setFont(font(level,fracLevel));
			col=g.getColor();
			s.renderFormula(posx+x, posy+y, g, this);
			g.setColor(col);
		}

	}

}
