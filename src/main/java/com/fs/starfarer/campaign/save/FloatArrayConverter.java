/*
 * Stores a float array as one pipe-separated text value, written with Java's float-to-string form
 * and parsed back with Float.parseFloat, so the array length comes from the number of fields.
 */
package com.fs.starfarer.campaign.save;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class FloatArrayConverter implements Converter{

    @SuppressWarnings("unchecked")
	public boolean canConvert(Class c) {
        if (c != null && c.equals(float[].class)) {
            return true;
        }
        return false;
    }

    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        float[] floats = (float[]) source;
        StringBuilder str = new StringBuilder();
        // Every element is followed by a pipe, so {1.5f, 2f} first builds "1.5|2.0|".
        for (int i = 0; i < floats.length; i++) {
			str.append(floats[i]+"|");
		}
        
        // Removes that last pipe, giving "1.5|2.0". An empty array skips this and writes the empty
        // string, which unmarshal checks for.
        if (str.length() > 0) {
        	str.deleteCharAt(str.length() - 1);
        }
        writer.setValue(str.toString());
    }

    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        String str = reader.getValue();
        // An empty array was written as an empty string.
        if (str.isEmpty()) return new float[0];
        // Splitting the joined text gives one piece per element, so the new array has the same
        // length as the array that was written.
        String [] bits = str.split("\\|");
        float [] floats = new float [bits.length];
        
        for (int i = 0; i < floats.length; i++) {
			floats[i] = Float.parseFloat(bits[i]);
		}
        
        return floats;
    }
}
