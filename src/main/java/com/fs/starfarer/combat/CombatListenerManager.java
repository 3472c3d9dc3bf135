/*
 * Keeps combat listeners of any type in one ObjectRepository and answers queries by class through
 * its getList.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.listeners.CombatListenerManagerAPI;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.List;

public class CombatListenerManager implements CombatListenerManagerAPI {
	private ObjectRepository listeners = new ObjectRepository();
	
	public void addListener(Object listener) {
		listeners.add(listener);
	}

	public boolean hasListener(Object listener) {
		return listeners.contains(listener);
	}

	

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/**
	 * Iterates over a copy so that removals cannot disturb the list being walked.
	 */
	public void removeListenerOfClass(Class<?> cls) {
		for (Object object : new ArrayList(listeners.getList(cls))) {
			listeners.remove(object);
		}
	}

	public boolean hasListenerOfClass(Class<?> cls) {
		return !listeners.getList(cls).isEmpty();
	}
	
	public <T> List<T> getListeners(Class<T> clazz) {
		return listeners.getList(clazz);
	}

	public boolean isEmpty() {
		return listeners.isEmpty();
	}
}
