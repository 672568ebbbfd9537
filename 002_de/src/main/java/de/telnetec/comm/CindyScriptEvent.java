/*
 * Carries a script message; command and type are both set to "script", and getMessage returns the
 * text as given.
 */
package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

public class CindyScriptEvent extends CinderellaEvent {

        public static String TYPE_SCRIPT = "script";
        protected String message;

        public CindyScriptEvent(Dispatcher dispatcher, String message) {
            super(dispatcher);
            this.message = message;
            command = TYPE_SCRIPT;
            type = TYPE_SCRIPT;
        }

        public String getMessage() {
            return message;
        }
    }
