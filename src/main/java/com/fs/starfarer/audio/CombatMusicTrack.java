/*
 * Chooses combat music: each activation or state change asks the music player plugin for the set
 * that matches the current combat engine, then loads that set's spec; the stored state plays no
 * part in the choice.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class CombatMusicTrack extends SoundSetController {

	private Object state;

	@Override
	public void clear() {
		super.clear();
		state = null;
	}


	public CombatMusicTrack(Object key, String musicSetId) {
		super(key, musicSetId, false);
	}

	@Override
	public void activate() {
		updateCombatMusic();
		super.activate();
	}

	@Override
	public void setState(Object state) {
		this.state = state;
		updateCombatMusic();
		super.setState(state);
	}

	private void updateCombatMusic() {

		String musicSetId = Misc.getMusicPlayerPlugin().getMusicSetIdForCombat(CombatEngine.getInstance());
		
		// Pauses only when the plugin names a set different from the one loaded; a null id does
		// not pause.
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
