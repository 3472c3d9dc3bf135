/*
 * Saves a Vector2f as x and y joined by a pipe in one text value, and parses that value back into
 * a new vector.
 */
package com.fs.starfarer.campaign.save;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.lwjgl.util.vector.Vector2f;

public class Vector2fConverter implements Converter {

	@SuppressWarnings("unchecked")
	public boolean canConvert(Class c) {
		if (c == null) return false;
		return c.equals(Vector2f.class);
	}

	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		Vector2f vec = (Vector2f) source;
		
		// For example, (3.5, -2) becomes "3.5|-2.0".
		String str = vec.x + "|" + vec.y; 
		
		writer.setValue(str);
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String str = reader.getValue();

		// Only the first two pieces are read. A value with no pipe makes bits[1] throw an index
		// exception.
		String [] bits = str.split("\\|");
		
		Vector2f v = new Vector2f();
		v.x = Float.parseFloat(bits[0]);
		v.y = Float.parseFloat(bits[1]);
		
		return v;
	}

}
