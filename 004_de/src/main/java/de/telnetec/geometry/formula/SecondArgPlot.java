/*
 * Plots like FunctionPlot but sweeps the second argument when it is a VariableNode, else uses
 * FunctionPlot's search; a null first or second argument gives BlankFormula.INSTANCE without
 * plotting.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class SecondArgPlot extends FunctionPlot {

    public SecondArgPlot(CindyScriptCompiler compiler) {
	super(compiler);
    }

    @Override
    protected final VariableNode findVariable() {
	if(args[1] instanceof VariableNode){
	    return (VariableNode)args[1];
	}else{
	    return super.findVariable();
	}
    }

    @Override
    public final Expression evaluate(){
	if(!args[0].isNull() && !args[1].isNull()){
	    return super.evaluate();
	}else{
	    return BlankFormula.INSTANCE;
	}
    }

}
