package de.telnetec.js;

import de.telnetec.proguard.API;

import java.util.ArrayList;
import java.util.List;

@API
class Port {
	@API String id = "CSCanvas";
	@API int width;
	@API int height;
	@API List<JsonConvertible> transform = new ArrayList<JsonConvertible>();
	@API Boolean axes;
	@API Double grid;
	@API Double tgrid;
	@API Boolean snap;
	@API String background;
}
