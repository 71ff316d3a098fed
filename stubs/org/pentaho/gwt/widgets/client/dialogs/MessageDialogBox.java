package org.pentaho.gwt.widgets.client.dialogs;

import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;

/**
 * Stand-in for the message dialog of Pentaho's GWT widget library, which is
 * not available here: a DialogBox showing a title and a message.
 */
public class MessageDialogBox extends DialogBox {

	public MessageDialogBox(String title, String message, boolean isHTML,
			boolean autoHide, boolean modal) {
		super(autoHide, modal);
		setText(title);
		setWidget(isHTML ? new HTML(message) : new Label(message));
	}
}
