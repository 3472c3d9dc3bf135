/*
 * The contract AppDriver drives: each entry calls init again, and a returned id picks the next
 * state.
 */
package com.fs.state;

import java.io.IOException;
import java.util.Map;

/**
 * One state of the application, run by AppDriver: init on entry, then traverse until it returns
 * the id of the state to go to next.
 */
public interface AppState {

	String getID();

	/**
	 * Told the id of the state the driver is leaving this one for.
	 */
	void goToState(String state);

	/**
	 * Receives the one properties map shared by every state.
	 */
	void init(Map properties);

	String traverse() throws IOException;
}
