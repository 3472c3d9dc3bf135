/*
 * Chooses campaign music by state: each activation or state change asks the music player plugin
 * for the set that matches the target and the stored state, then loads that set's spec.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class CampaignStateMusicTrack extends SoundSetController {

	private Object state;

	@Override
	public void clear() {
		super.clear();
		state = null;
	}


	public CampaignStateMusicTrack(Object key, String musicSetId) {
		super(key, musicSetId, true);
	}

	@Override
	public void activate() {
		updateCampaignMusic();
		super.activate();
	}

	@Override
	public void setState(Object state) {
		this.state = state;
		updateCampaignMusic();
		super.setState(state);
	}

	private void updateCampaignMusic() {

		String musicSetId = Misc.getMusicPlayerPlugin().getMusicSetIdForCampaignStateToken(target, state);
		
		// Pauses only when switching between two different known sets; a null id from the plugin
		// never pauses.
		if (musicSetId != null && spec != null) {
			if (!spec.getId().equals(musicSetId)) {
				pause();
			}
		}
		
		// Cleared first, so a null set id leaves no spec loaded rather than keeping the old one.
		spec = null;
		
		if (musicSetId != null) {
			spec = SpecStore.getSpec(MusicSetSpec.class, musicSetId);
			
			singleItem = spec.getPicker().getItems().size() == 1;
		}
		
	}
	
}
