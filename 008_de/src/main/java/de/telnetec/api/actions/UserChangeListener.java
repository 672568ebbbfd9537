/*
 * Reloads categories when the user field fires an action, clearing the list first because
 * fetchCategories appends to it.
 */
package de.telnetec.api.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserChangeListener implements ActionListener {

	final MetaBloggerPublishingMethod owner;

	UserChangeListener(MetaBloggerPublishingMethod aOwner) {
		owner = aOwner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.getCategoryList().clear();
		owner.fetchCategories();
	}

}
