package de.telnetec.geometry.formula;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.telnetec.math.MathValue;
import de.telnetec.math.Undef;

/**
 * This represents a call to a user-defined (CindyScript-defined) function.
 * Basically, this provides a wrapper around {@link FunctionDefinition}.
 */
public class UserFunctionCall extends AbstractCindyFunction {

	FunctionDefinition userFunction;

	int depth; // hold the current recursion-depth to avoid overflow

	int recursionLimit = 250; // maximal recursion-depth

	public UserFunctionCall(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public int getType() {
		return 9;
	}

	public List<Expression> argumentList() {
		return Arrays.asList(operands);
	}

	public boolean shouldAbort() {

		if (super.shouldAbort()) {
			return true;
		} else {
			// depth is raised before this check, so the error fires when the 251st nested call
			// starts.
			if (depth > recursionLimit) {
				engine.getConsole().printError("Recursion limit " + recursionLimit
						+ " reached by " + token);
				return true;
			}
			return false;
		}
	}

	public MathValue evaluate() {
		depth++;
		
		// This path undoes the increment itself.
		if (shouldAbort()) {
			depth--;
			return Undef.VALUE;
		}

		MathValue r = Undef.VALUE;

		// An undefined body reports an error, and the check below then skips evaluation, so Undef
		// is returned.
		if (userFunction.body.isUndefined()) {
			raiseError("Unknown function: "
					+ userFunction.token.toString());
		}

		if (userFunction.parameters != null && !userFunction.body.isUndefined()) {

			// calculate the arguments
			final List<MathValue> argumentValues = new ArrayList<MathValue>();
			// All arguments are evaluated before any parameter is bound, so they see the caller's
			// values. operands needs at least as many entries as parameters.
			for (int i=0;i<userFunction.parameters.size();i++) {
				MathValue arg= operands[i].evaluate();
				argumentValues.add(arg);
			}
			
			// remember the instance values
			userFunction.saveState();

			// assign the arguments
			for (int i=0;i<userFunction.parameters.size();i++) {
				Expression node = userFunction.parameters.get(i);
				// Only parameters of type 8 are pushed; each push is paired with a pop below, so
				// recursive calls do not lose outer bindings.
				if (node.getType() == 8) {
					((VariableNode) node).pushValue();
					((VariableNode) node).setValue(argumentValues.get(i));
				}
			}
			
			// actually calculate the body and get the result
			if (userFunction.body instanceof EvaluationException) {
				userFunction.body.operands = userFunction.parameters
						.toArray(userFunction.operands);
				userFunction.body.setParamNodes(getParamNodes());
			}
			userFunction.setParamNodes(getParamNodes());
			// The result is copied before parameters are popped and state is restored.
			r = userFunction.evaluateBody().copy();

			// reset the argument names of the instance
			for (int i = 0; i < userFunction.parameters.size(); i++) {
				Expression node = userFunction.parameters.get(i);
				if (node.getType() == 8) {
					((VariableNode) node).popValue();
				}
			}

			// reset the instance
			userFunction.restoreState();
		}
		depth--;
		return r;
	}

	public FunctionDefinition getUserFunction() {
		return userFunction;
	}

	public void setUserFunction(FunctionDefinition userFunction) {
		this.userFunction = userFunction;
	}

	public String getTag() {
		return "FUN:" + getUserFunction().getSignature();
	}

	public ArrayList<VariableNode> collectVariables(
			ArrayList<VariableNode> union,
			ArrayList<Expression> visited) {

		for (Expression expr : operands) {
			expr.collectVariables(union, visited);
		}

		// visited stops endless descent when a body calls its own function.
		if (!visited.contains(this)) {
			visited.add(this);
			getUserFunction().body.collectVariables(union,
					visited);
		}
		return union;
	}

	/**
	 * Updates the function definition's parameters with the arguments of
	 * this call, and the function definition's body with the given body.
	 * 
	 * @param body
	 *            The new body for the function definition.
	 * @param isNew
	 *            whether the definition is to be updated at all
	 */
	void updateFunctionDefinition(Expression body, boolean isNew) {
		// When isNew is false, the definition is left untouched.
		if (isNew) {
			getUserFunction().setParameters(argumentList());
			getUserFunction().setBody(body);
		}
	}

	/**
	 * Reset the arguments to their default, initialized values
	 */
	void resetArguments() {

		Expression body = getUserFunction().getBody();

		getUserFunction().setBody(body);

		// A defined body gets a fresh list of this call's arguments; an undefined one is removed
		// from the namespace.
		if (!body.isUndefined()) {
			body.setOperands((List<Expression>) new ArrayList<Expression>(
					argumentList()));
		} else {

			String name = getUserFunction().getRegistryName();

			// Remove definition, for easier replacement
			engine.namespace.removeFunction(name);
		}
	}
}
