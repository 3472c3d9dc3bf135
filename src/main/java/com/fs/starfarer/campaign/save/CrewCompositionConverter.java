/*
 * Saves a CrewComposition as one text value, crew and marines joined by a pipe, and reads that
 * value back into a new object.
 */
package com.fs.starfarer.campaign.save;

import com.fs.starfarer.campaign.fleet.CrewComposition;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class CrewCompositionConverter implements Converter {
	
	@SuppressWarnings("unchecked")
	public boolean canConvert(Class c) {
		if (c == null) return false;
		return c.equals(CrewComposition.class);
	}
	
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		CrewComposition s = (CrewComposition) source;
		
		// The second plus is unary, so the marines value is simply appended; for example, crew
		// 12.0 and marines 3.0 give "12.0|3.0".
		String str = s.getCrew() + "|" +
					 + s.getMarines();
		
		writer.setValue(str);
	}
	
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String str = reader.getValue();
		
		// The pipe is escaped because split takes a regular expression. A value with no pipe
		// leaves a single entry, and reading bits[1] then throws.
		String [] bits = str.split("\\|");
		
		CrewComposition s = new CrewComposition();
		s.setCrew(Float.parseFloat(bits[0]));
		s.setMarines(Float.parseFloat(bits[1]));
		return s;
	}
}
