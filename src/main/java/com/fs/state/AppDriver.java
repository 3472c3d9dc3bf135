/*
 * Runs the program as a chain of states kept in a map by id. From the start state, begin records
 * each state as current, calls its init with one properties map shared by every state, and runs
 * traverse to get the next id. It then tells that id to goToState. The loop ends on EXIT_STATE.
 */
package com.fs.state;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.Display;

/**
 * Runs the application's states by id, from the start state until one returns EXIT_STATE, then
 * closes the display.
 */
public class AppDriver {

	public static final String EXIT_STATE = "AppDriver.EXIT_STATE";

	private static final Logger log = Logger.getLogger(AppDriver.class);

	private static final AppDriver instance = new AppDriver();

	private Map<String, AppState> states = new HashMap<String, AppState>();
	private Map<Object, Object> properties = new HashMap<Object, Object>();
	private String startState;
	private String currentState;

	public static AppDriver getInstance() {
		return instance;
	}

	public void addState(AppState state) {
		// A state added with an id already present replaces the earlier one.
		states.put(state.getID(), state);
	}

	public void setStartState(String id) {
		startState = id;
	}

	/**
	 * The id of the state running now.
	 */
	public String getCurrentState() {
		return currentState;
	}

	public void begin() throws IOException {
		String id = startState;
		while (!EXIT_STATE.equals(id)) {
			AppState state = states.get(id);
			// Set before init, so the state reports itself as current while it starts.
			currentState = id;
			log.info("Entering state [" + id + "]");
			state.init(properties);
			id = state.traverse();
			// On the last pass the state is told EXIT_STATE.
			state.goToState(id);
		}
		Display.destroy();
	}
}
