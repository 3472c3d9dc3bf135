/*
 * Round-trips values through the XStream made by SaveGameManager.createXStream, checking the
 * compact text each save converter writes and the object it reads back. value cuts out the root
 * element's text, so the written string can be compared directly. The last test checks that
 * reading a CampaignEngine also makes it the current instance.
 */
package com.fs.starfarer.campaign.save;

import static org.junit.Assert.*;

import com.fs.starfarer.api.impl.campaign.velfield.SlipstreamTerrainPlugin2.SlipstreamSegment;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CrewComposition;
import com.thoughtworks.xstream.XStream;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/**
 * Each save converter writes its compact string and reads it back.
 */
public class ConverterTest {

	/** Holds a slipstream segment in a field. */
	public static class SegmentHolder {
		public SlipstreamSegment segment;
	}

	/**
	 * Each test gets a new XStream, so an allowTypes call in one test does not reach the others.
	 */
	private XStream xs = SaveGameManager.createXStream();

	private static String value(String xml) {
		// Takes the text between the first '>' and the last '<', which is the root element's
		// content when it has no child elements.
		return xml.substring(xml.indexOf('>') + 1, xml.lastIndexOf('<'));
	}

	@Test
	public void vector() {
		String xml = xs.toXML(new Vector2f(3.5f, -2f));
		// Components are joined with '|' and written as float strings, so -2 comes out as -2.0.
		assertEquals("3.5|-2.0", value(xml));
		Vector2f v = (Vector2f) xs.fromXML(xml);
		assertEquals(3.5f, v.x, 0f);
		assertEquals(-2f, v.y, 0f);
	}

	@Test
	public void crew() {
		CrewComposition crew = new CrewComposition();
		crew.setCrew(100);
		crew.setMarines(20);
		String xml = xs.toXML(crew);
		assertEquals("100.0|20.0", value(xml));
		CrewComposition back = (CrewComposition) xs.fromXML(xml);
		assertEquals(100f, back.getCrew(), 0f);
		assertEquals(20f, back.getMarines(), 0f);
	}

	@Test
	public void floats() {
		String xml = xs.toXML(new float[] {1f, 2.5f, 3f});
		assertEquals("1.0|2.5|3.0", value(xml));
		assertArrayEquals(new float[] {1f, 2.5f, 3f}, (float[]) xs.fromXML(xml), 0f);
		// An empty array must read back as an empty array, not as null.
		assertEquals(0, ((float[]) xs.fromXML(xs.toXML(new float[0]))).length);
	}

	@Test
	public void slipstreamSegment() {
		// The holder is a class of this test, so XStream must be told to accept it before fromXML
		// reads it.
		xs.allowTypes(new Class[] {SegmentHolder.class});
		SegmentHolder h = new SegmentHolder();
		h.segment = new SlipstreamSegment();
		h.segment.loc.set(10f, 20f);
		h.segment.width = 300f;
		String xml = xs.toXML(h);
		// An undiscovered segment writes only its location, its width and one more value. The
		// fader is left out and reads back fresh, in state OUT.
		assertTrue(xml.contains("<segment>10.0|20.0|300.0|1.0</segment>"));
		SegmentHolder back = (SegmentHolder) xs.fromXML(xml);
		assertEquals(300f, back.segment.width, 0f);
		assertFalse(back.segment.discovered);
		assertEquals(FaderUtil.State.OUT, back.segment.fader.getState());

		h.segment.discovered = true;
		h.segment.fader = new FaderUtil(0.5f, 2f, 3f, true, false);
		h.segment.fader.setState(FaderUtil.State.IN);
		xml = xs.toXML(h);
		// Once the segment is discovered, t follows, then the fader's brightness, durations, state
		// and two bounce flags.
		assertTrue(xml.contains("<segment>10.0|20.0|300.0|1.0|t|0.5|2.0|3.0|IN|false|true</segment>"));
		back = (SegmentHolder) xs.fromXML(xml);
		assertTrue(back.segment.discovered);
		assertEquals(0.5f, back.segment.fader.getBrightness(), 0f);
		assertEquals(3f, back.segment.fader.getDurationOut(), 0f);
		assertEquals(FaderUtil.State.IN, back.segment.fader.getState());
		assertTrue(back.segment.fader.isBounceUp());
		assertFalse(back.segment.fader.isBounceDown());
	}

	@Test
	public void campaignEngineIsRegisteredAsItIsRead() {
		CampaignEngine before = new CampaignEngine();
		CampaignEngine.setInstance(before);
		// The engine is written from one instance and read while another is current, and the
		// engine read replaces it as the instance.
		CampaignEngine read = (CampaignEngine) xs.fromXML(xs.toXML(new CampaignEngine()));
		assertNotSame(before, read);
		assertSame(read, CampaignEngine.getInstance());
	}
}
