/*
 * Writes a slipstream segment as one compact pipe-separated value and rebuilds it on load.
 * Location, width and bMult are always written. A "t" follows for a discovered segment. Six fader
 * fields follow only when the fader differs from brightness 1, both durations 1 and state OUT. The
 * reader finds each optional part by counting the fields that remain, then calls the segment's
 * readResolve.
 */
package com.fs.starfarer.campaign.save;

import com.fs.starfarer.api.impl.campaign.velfield.SlipstreamTerrainPlugin2.SlipstreamSegment;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.api.util.FaderUtil.State;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import org.lwjgl.util.vector.Vector2f;

public class SlipstreamSegmentConverter implements Converter {
	
	@SuppressWarnings("unchecked")
	public boolean canConvert(Class c) {
		if (c == null) return false;
		return c.equals(SlipstreamSegment.class);
	}
	
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		SlipstreamSegment s = (SlipstreamSegment) source;
		
		// These four fixed fields sit at indices 0 to 3, which unmarshal reads by position.
		String str = s.loc.x + "|" + s.loc.y + "|" + s.width + "|" + s.bMult;
		// For example, location (10, 20), width 300, bMult 1 and discovered gives
		// "10.0|20.0|300.0|1.0|t".
		if (s.discovered) {
			str += "|t";
		}
		
		// fader data is only written when it differs from the defaults

		boolean fullInfo = s.fader.getBrightness() != 1f || 
							s.fader.getDurationIn() != 1f || 
							s.fader.getDurationOut() != 1f ||
							s.fader.getState() != State.OUT;
		if (fullInfo) {
			// The order is brightness, durationIn, durationOut, state, bounceDown, bounceUp.
			// unmarshal reads the same order at offsets 0 to 5, so both methods must change
			// together.
			str += "|" + s.fader.getBrightness()
					 + "|" + s.fader.getDurationIn()
					 + "|" + s.fader.getDurationOut()
					 + "|" + s.fader.getState()
					 + "|" + s.fader.isBounceDown()
					 + "|" + s.fader.isBounceUp()
					 ;
		}
		
		writer.setValue(str);
	}
	
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String str = reader.getValue();
		
		String [] bits = str.split("\\|");
		
		SlipstreamSegment s = new SlipstreamSegment();
		s.loc = new Vector2f(Float.parseFloat(bits[0]), Float.parseFloat(bits[1]));
		s.width = Float.parseFloat(bits[2]);
		s.bMult = Float.parseFloat(bits[3]);
		s.discovered = false;
		
		int index = 4;
		boolean fullInfo = false;
		// bits[4] is either "t" or a brightness number, and a number never parses as "t", so one
		// equals check tells the two cases apart.
		if (bits.length > index) {
			if (bits[index].equals("t")) {
				s.discovered = true;
				index++;
			}
			
			// Any field left after the optional t means all six fader values are present; with the
			// t, brightness sits at index 5 and bounceUp at index 10.
			if (bits.length > index) {
				float brightness = Float.parseFloat(bits[index + 0]);
				float durationIn = Float.parseFloat(bits[index + 1]);
				float durationOut = Float.parseFloat(bits[index + 2]);
				State state = Enum.valueOf(State.class, bits[index + 3]);
				boolean bounceDown = Boolean.parseBoolean(bits[index + 4]);
				boolean bounceUp = Boolean.parseBoolean(bits[index + 5]);
				
				// The constructor takes bounceUp before bounceDown, the reverse of the order in
				// the text.
				s.fader = new FaderUtil(brightness, durationIn, durationOut, bounceUp, bounceDown);
				s.fader.setState(state);
				fullInfo = true;
			}
		}
		
		// Rebuilds the same defaults that marshal compared against, so a segment saved without
		// fader data loads with an equal fader.
		if (!fullInfo) {
			s.fader = new FaderUtil(1f, 1f, 1f, false, false);
			s.fader.setState(State.OUT);
		}
		
		// Called directly because this converter builds the segment by hand; it runs after every
		// field, including the fader, has been set.
		s.readResolve();
		return s;
	}
}
