/*
 * Abstract base for named plugins whose script, register and modifier hooks do nothing or return
 * null unless overridden, with the API object fetched lazily through a dispatcher.
 */
package de.telnetec.api.cs;

import de.telnetec.api.Main;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

public abstract class CindyScriptPlugin {

    private Dispatcher port;

    private Main api;

    public abstract String getName();

    public abstract String getAuthor();

    public String getInitScript() {
        return null;
    }

    public String getDrawScript() {
        return null;
    }

    public void unregister() {
    }

    public void register() {
    }

    public void setModifiers(Hashtable m) {
    }

    public Hashtable getModifiers() {
        return null;
    }

    public void setPort(Dispatcher port) {
        this.port = port;
    }

    /**
     * Needs setPort to have been called first, because the first call reads port.application; the
     * result is then cached in api.
     */
    public Main getApi() {
        if (api == null)
            api = Main.getApi(port.application);
        return api;
    }

}
