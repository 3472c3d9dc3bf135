/*
 * Chooses survey music: each activation or token change asks the music player plugin for the set
 * that matches the target and the stored token, then loads that set's spec.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class SurveyMusicTrack extends SoundSetController {

	/**
	 * Kept so that a later activate with no new token chooses the set for the last token given.
	 */
	private Object token;

	@Override
	public void clear() {
		super.clear();
		token = null;
	}


	public SurveyMusicTrack(Object key, String musicSetId) {
		super(key, musicSetId, false);
	}

	@Override
	public void activate() {
		updateMusicSet();
		super.activate();
	}

	@Override
	public void setState(Object token) {
		this.token = token;
		updateMusicSet();
		super.setState(token);
	}

	/**
	 * Playback is paused before swapping to a different set. A null id leaves spec null.
	 */
	private void updateMusicSet() {

		String musicSetId = Misc.getMusicPlayerPlugin().getMusicSetIdForCampaignStateToken(target, token);
		
		if (musicSetId != null && spec != null) {
			if (!spec.getId().equals(musicSetId)) {
				pause();
			}
		}
		
		spec = null;
		
		if (musicSetId != null) {
			spec = SpecStore.getSpec(MusicSetSpec.class, musicSetId);
			
			// singleItem is true only when the set's picker holds exactly one item.
			singleItem = spec.getPicker().getItems().size() == 1;
		}
	}
	
}
