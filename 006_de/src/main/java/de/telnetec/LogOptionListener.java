package de.telnetec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

final class LogOptionListener implements ActionListener {
	private CindyWidgetInstance instance;
	
	LogOptionListener(CindyWidgetInstance instance) {
		this.instance = instance;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Resources are added on every click, even when logging is disabled.
		instance.addResourcesToContainer();
		if (CindyWidgetInstance.isLogEnabled(instance)) {
			// The logOption event carries success_status, score and logID, and fires only when
			// logging is enabled.
			Map data = new HashMap();
			data.put("success_status",instance.getSuccessStatus());
			data.put("score",instance.getScore());
			data.put("logID",instance.logId);
			
			instance.eventHandler.fire("logOption",data);
		}
	}
}
