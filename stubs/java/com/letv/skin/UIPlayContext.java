/*
 * Stand-in for the LeCloud player SDK's play context (what V4PlaySkin.getUIPlayContext() returns):
 * the skin's shared flags; here only whether the screen goes without window title.
 */
package com.letv.skin;

public class UIPlayContext {

	private boolean noWindowTitle;

	public boolean isNoWindowTitle() {
		return noWindowTitle;
	}

	public void setNoWindowTitle(boolean noWindowTitle) {
		this.noWindowTitle = noWindowTitle;
	}
}
