/*
 * Writes a Gson tree as compact text and breaks chosen objects and arrays across lines. While
 * descending it keeps a path of object keys from the root, for example "/ports"; writeObject and
 * writeArray look up that path to choose one-line or multiline delimiters. The root object always
 * goes across lines. Keys that look like identifiers are written unquoted, so the output is a
 * JavaScript object literal rather than strict JSON.
 */
package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class JsonFormatter {
	
	/**
	 * A letter followed by word characters, such as "geo", stays bare; "2d" or "a-b" gets quoted.
	 */
	private static final Pattern identifierPattern = Pattern.compile("\\A\\p{Alpha}\\w*\\z");
	private static final List<String> multilineObjectPaths = Arrays.asList("/ports", "/images", "/defaultAppearance", "/animation"); 
	private static final List<String> multilineArrayPaths = Arrays.asList("/geometry", "/behavior");
	
	private StringBuilder builder = new StringBuilder();
	/**
	 * Only object keys extend the path; array items keep their array's path, so an object inside
	 * "/geometry" has path "/geometry" and is written on one line.
	 */
	private String path = "";
	
	public static String format(JsonElement element) {
		JsonFormatter formatter = new JsonFormatter();
		formatter.writeElement(element);
		return formatter.toString();
	}
	
	private void writeArray(JsonArray array) {
		if (array.size() == 0) {
			builder.append("[]");
		} else {
			String open = "[";
			String separator = ", ";
			String close = "]";
			if (multilineArrayPaths.contains(path)) {
				open = "[\n    ";
				separator = ",\n    ";
				close = "\n  ]";
			}
			// open starts as the bracket and turns into the separator after the first item, so
			// separators fall only between items.
			for (JsonElement element : array) {
				builder.append(open);
				writeElement(element);
				open = separator;
			}
			builder.append(close);
		}
	}
	
	private void writeObject(JsonObject object) {
		if (object.entrySet().isEmpty()) {
			builder.append("{}");
		} else {
			String open = "{";
			String separator = ", ";
			String close = "}";
			if (multilineObjectPaths.contains(this.path)) {
				open = "{\n    ";
				separator = ",\n    ";
				close = "\n  }";
			} else if ("".equals(this.path)) {
				open = "{\n  ";
				separator = ",\n  ";
				close = "\n}";
			}
			for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
				builder.append(open);
				String key = entry.getKey();
				// The path is restored after each entry so the next sibling key starts from the
				// parent path.
				String prevPath = this.path;
				this.path += "/" + key;
				if (!identifierPattern.matcher(key).matches()) {
					// Formatting the key as a primitive produces Gson's quoted and escaped string.
					key = format(new JsonPrimitive(key));
				}
				builder.append(key + ": ");
				writeElement(entry.getValue());
				this.path = prevPath;
				open = separator;
			}
			builder.append(close);
		}
	}
	
	private void writeElement(JsonElement element) {
		if (element.isJsonArray()) {
			writeArray(element.getAsJsonArray());
		} else if (element.isJsonObject()) {
			writeObject(element.getAsJsonObject());
		} else {
			// Primitives and JSON null use Gson's own text.
			builder.append(element.toString());
		}
	}
	
	@Override
	public String toString() {
		return builder.toString();
	}
	
}
