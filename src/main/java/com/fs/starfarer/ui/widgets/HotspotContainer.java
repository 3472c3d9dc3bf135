/*
 * A panel that owns hotspots created through createAndAddHotspot and drives them each frame.
 * Hotspots advance before the panel's own advance. They also process input before the superclass
 * does, so a click a hotspot consumes is removed from the list before child components receive it.
 */
package com.fs.starfarer.ui.widgets;

import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HotspotContainer extends UIPanel {
	private List<Hotspot> hotspots = new ArrayList<Hotspot>();
	
	public Hotspot createAndAddHotspot(UIComponent panel, Hotspot.HotspotListener listener) {
		Hotspot hotspot = new Hotspot(panel, listener);
		hotspots.add(hotspot);
		return hotspot;
	}
	
	@Override
	protected void advanceImpl(float amount) {
		for (Iterator<Hotspot> i = hotspots.iterator(); i.hasNext();) {
			Hotspot h = i.next();
			h.advance(amount);
		}
		super.advanceImpl(amount);
	}
	
	@Override
	protected void processInputImpl(InputEventList events) {
		for (Iterator<Hotspot> i = hotspots.iterator(); i.hasNext();) {
			Hotspot h = i.next();
			h.processInput(events);
		}
		super.processInputImpl(events);
	}

}
