/*
 * Keeps objects in one list in the order added, duplicates included; getList filters them by type
 * into a new list.
 */
package com.fs.util.container.repo;

import java.util.ArrayList;
import java.util.List;

/**
 * A bag of objects that hands back, in order of addition, those that are instances of a type.
 */
public class ObjectRepository {
	
	private List<Object> objects = new ArrayList<Object>();
	
	public void add(Object o) {
		objects.add(o);
	}
	
	public void remove(Object o) {
		// Removes only the first element equal to o, so other copies stay.
		objects.remove(o);
	}
	
	public boolean contains(Object o) {
		return objects.contains(o);
	}
	
	public boolean isEmpty() {
		return objects.isEmpty();
	}
	
	public void clear() {
		objects.clear();
	}
	
	/**
	 * Returns a new list of the stored objects that are instances of c.
	 */
	public <T> List<T> getList(Class<T> c) {
		List<T> result = new ArrayList<T>();
		for (Object o : objects) {
			// isInstance also matches subclasses and never matches a stored null.
			if (c.isInstance(o)) result.add(c.cast(o));
		}
		return result;
	}
}
