/*
 * Stand-in for macOS's com.apple.eawt.ApplicationAdapter: the handlers of the application's
 * About, Open File and Quit events, doing nothing until overridden.
 */
package com.apple.eawt;

public class ApplicationAdapter {

	public void handleAbout(ApplicationEvent e) {
	}

	public void handleOpenFile(ApplicationEvent e) {
	}

	public void handleQuit(ApplicationEvent e) {
	}
}
