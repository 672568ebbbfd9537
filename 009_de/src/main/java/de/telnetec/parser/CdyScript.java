/*
 * Compiled CDY script holding its source text, which execute reloads as a whole document into the
 * compiler's dispatcher.
 */
package de.telnetec.parser;

import de.telnetec.api.scripting.CompiledScript;
import de.telnetec.api.scripting.StringValue;
import de.telnetec.controls.FileOps;
import de.telnetec.math.Value;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

public class CdyScript implements CompiledScript {

    private CdyCompiler compiler;
    private String source;

    public CdyScript(CdyCompiler compiler, String source){
	this.compiler =compiler;
	this.source =source;
    }

    public Value execute(){
	// When the compiler is dirty, the dispatcher is cleared and the source loaded, then the sink
	// is reattached and the construction marked loaded and updated, giving the marker <Cdy>;
	// otherwise execute returns null.
	if(compiler.dirty){
	    // reload the source
	    Dispatcher d=compiler.getDispatcher();
	    
	    d.clear();	    
	    FileOps.loadDocumentWithMapper(d, source, false, new Hashtable());
	    d.setSink(compiler.getSink());
	    d.construction.loaded = true;
	    d.update();
	    return new StringValue("<Cdy>");
	}else{
	    return null;
	}
    } 
    public boolean isDeferred() {
	return false;
    }

}
