package com.welnozo.framework;

/**
 * What AppServices.showDialog shows: a dialog with up to three buttons, or a long toast of msg
 * when isNotification is set. url holds the link to open, or the product ID for in-app dialogs.
 */
public class DialogMessage {
	public String title;
	public String msg;
	public String buttonOk;
	public String buttonCancel;
	public String buttonNeutral;
	public String url;
	public boolean isNotification;

	public DialogMessage(String title, String msg, String buttonOk, String buttonCancel, String buttonNeutral, String url) {
		// The six-argument form always builds a dialog, never a toast.
		this(title, msg, buttonOk, buttonCancel, buttonNeutral, url, false);
	}

	public DialogMessage(String title, String msg, String buttonOk, String buttonCancel, String buttonNeutral, String url, boolean isNotification) {
		this.title = title;
		this.msg = msg;
		this.buttonOk = buttonOk;
		this.buttonCancel = buttonCancel;
		this.buttonNeutral = buttonNeutral;
		this.url = url;
		this.isNotification = isNotification;
	}
}
