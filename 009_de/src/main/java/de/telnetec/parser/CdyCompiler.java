/*
 * Script compiler for the language named CDY: compile wraps the command text in a CdyScript bound
 * to this compiler and ignores the filename, while reset and initialize do nothing.
 */
package de.telnetec.parser;

import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.api.scripting.ScriptCompiler;

public class CdyCompiler extends ScriptCompiler{
    public CompiledScript compile(String command, String filename){
	return new CdyScript(this, command);
    }

    public String getCompilerName(){
	return "de.telnetec.parser.CdyCompiler";
    }

    public void reset(){
    }

    public String getLanguageName(){
	return "CDY";
    }

    public void initialize(){
    } 

}
