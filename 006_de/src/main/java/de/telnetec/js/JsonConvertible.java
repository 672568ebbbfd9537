/*
 * Implemented by objects that build their own JSON, such as ViewRect.
 */
package de.telnetec.js;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

public interface JsonConvertible {

    JsonElement toJsonElement(JsonSerializationContext context);

}
