/*
 * Fires a series of campaign pings on an entity: one at construction and the rest spaced by the
 * spec's delay, each with an optional sound. The script reports itself done when the count runs
 * out. The spec comes either from a custom spec object or from a type id looked up in the spec
 * store, and readResolve rebuilds it after deserialization.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

public class PingScript implements com.fs.starfarer.api.EveryFrameScript, com.fs.util.DoNotObfuscate {

	private transient CampaignPingSpec spec;
	private CampaignPingSpec custom;
	
	private SectorEntityToken entity;
	private String pingType;
	
	private int numLeft;
	private float timeLeft;
	
	private Color colorOverride;

	public PingScript(SectorEntityToken entity, CampaignPingSpec custom) {
		this.entity = entity;
		this.custom = custom;
		readResolve();
		// numLeft comes from the spec, so readResolve must run first.
		numLeft = spec.getNum();
		firePing();
	}
	
	public PingScript(SectorEntityToken entity, String pingType) {
		this(entity, pingType, null);
	}
	
	
	public PingScript(SectorEntityToken entity, String pingType, Color colorOverride) {
		this.entity = entity;
		this.pingType = pingType;
		this.colorOverride = colorOverride;
		readResolve();
		numLeft = spec.getNum();
		firePing();
	}
	
	private void firePing() {
		if (entity.isInCurrentLocation()) {
			// 0 for the first ping, 1 for the second; a sound list shorter than the count leaves
			// later pings silent.
			int index = spec.getNum() - numLeft;
			if (spec.getSounds().size() > index) {
				String sound = spec.getSounds().get(index);
				if (sound != null && !sound.isEmpty()) {
					SoundPlayer.playById(sound, 1, 1, entity.getLocation(), entity.getVelocity());
				}
			}
		}
		if (custom != null) {
			CampaignEngine.getInstance().addPingInternal(entity, custom);
		} else {
			CampaignEngine.getInstance().addPingInternal(entity, pingType, this.colorOverride);
		}		
		numLeft--;
		timeLeft = spec.getDelay();
	}
	
	protected Object readResolve() {
		if (pingType != null) {
			spec = (CampaignPingSpec) SpecStore.getSpec(CampaignPingSpec.class, pingType);
		} else {
			spec = custom;
		}
		return this;
	}
	
	public void advance(float amount) {
		if (isDone()) return;
		timeLeft -= amount;
		
		if (timeLeft <= 0) {
			// Carries the overshoot into the next wait: delay 1, timeLeft 0.2 and a 0.5 frame give
			// -0.3, so the next wait is 0.7; at most one ping fires per frame.
			float overPart = -timeLeft;
			firePing();
			timeLeft -= overPart;
		}
	}

	public boolean isDone() {
		if (numLeft <= 0) return true;
		return false;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
