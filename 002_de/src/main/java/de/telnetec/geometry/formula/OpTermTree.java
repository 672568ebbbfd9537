/*
 * Converts the unevaluated argument into nested lists that describe its syntax tree. evaluate
 * passes argus[0] itself, not its value, so the structure stays visible. Each operator node
 * becomes a two-entry list: its name as a string, then a list of its arguments converted by
 * recursive createTree calls. Numbers yield their value and variables yield their name string.
 * Strings pass through unchanged, and any other node kind yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;
import java.util.Vector;

public class OpTermTree extends Term {
	public OpTermTree(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	
	public FormulaValue createTree(FormulaValue expr) {
		// These three lines write debug output to stderr on every recursive call, once per node
		// visited.
		System.err.println("TYP: "+expr.getType());
		System.err.println(expr);
		System.err.println(expr.getClass());
		if (expr instanceof Number)
			return ((Number)expr).val;
		if (expr instanceof Variable)
		{
			FormulaString id=new FormulaString(csc);
			id.setString(((Variable)expr).getExpr());
			return id;
		}
		// List literals get the fixed name "list". For example, [1,x] becomes ["list", [1, "x"]].
		if (expr instanceof OpGenEnum)
		{
			CEnum list=new CEnum();
			FormulaString id=new FormulaString(csc);
			id.setString("list");
			list.add(id);
			
			CEnum arglist=new CEnum();
			Vector args=((OpGenEnum) expr).getArgsf();
			for (int i=0;i<args.size();i++)
			{
				Formula arg=(Formula)args.get(i);
				arglist.add(createTree(arg));
			}
			list.add(arglist);
			return list;
		}
		if (expr.getType() == STRING) return expr;
		
		if (expr.getType()==TERM)
		{
			CEnum list=new CEnum();
			FormulaString id=new FormulaString(csc);
			id.setString(((Term)expr).getOper());
			list.add(id);
			
			CEnum arglist=new CEnum();
			Formula[] args=((Term)expr).argus;
			for (int i=0;i<args.length;i++)
			{
				Formula arg=args[i];
				arglist.add(createTree(arg));
			}
			list.add(arglist);
			return list;
		}
		
		// Function calls are named by the wrapped function's operator name, and their arguments
		// come from the wrapper's argument list.
		if (expr.getType()==FUNCTIONWRAPPER)
		{
			CEnum list=new CEnum();
			FormulaString id=new FormulaString(csc);
			id.setString(((FunctionWrapper)expr).getFun().getOper()); 
			list.add(id);
			
			CEnum arglist=new CEnum();
			ArrayList args=((FunctionWrapper)expr).getArgs();
			for (int i=0;i<args.size();i++)
			{
				Formula arg=(Formula)args.get(i);
				arglist.add(createTree(arg));
			}
			list.add(arglist);
			return list;
		}
		
		return Nada.INSTANCE;
	}

	public FormulaValue evaluate() {
		FormulaValue v=argus[0];
	
		return createTree(v);
	}
}
