/*
 * Stand-in for macOS's com.apple.eawt.Application, which only Apple's Java on OS X has: one
 * shared application that keeps the listeners it is given. Off macOS nothing sends them events.
 */
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application {

	private static final Application application = new Application();

	private final List<ApplicationAdapter> listeners = new ArrayList<ApplicationAdapter>();

	public static Application getApplication() {
		return application;
	}

	public void addApplicationListener(ApplicationAdapter listener) {
		listeners.add(listener);
	}
}
