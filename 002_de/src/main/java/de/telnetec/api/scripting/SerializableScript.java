/*
 * Serializable snapshot of a script's compiler identifier, source and name. getScript rebuilds a
 * Script by looking the compiler up through a dispatcher, then compiles it immediately.
 */
package de.telnetec.api.scripting;

import de.telnetec.ports.Dispatcher;

import java.io.Serializable;

public class SerializableScript implements Serializable {

  private String scriptCompilerID;
  private String source;
  private String name;

  public SerializableScript(Script sz) {
    scriptCompilerID = sz.getScriptCompiler().getIdentifier();
    source = sz.getSource();
    name = sz.getName();
  }

  Script getScript(Dispatcher dispatcher) {
    Script s =  new Script(source, dispatcher.getScriptCompiler(scriptCompilerID));
    s.setName(name);
    s.compile();
    return s;
  }

    public String getSource() {
        return source;
    }
}
