/*
 * Picks its music set from a campaign state token. Each time it is activated or given a new state,
 * it asks the music player plugin for a set id for the target and that state, loads the matching
 * spec and records whether the set has exactly one item. Only then does it hand control to the
 * base controller.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class CampaignStateMusic extends SoundSetController
{

	public CampaignStateMusic(Object target)
	{
		super(target, null, false);
	}

	@Override
	public void clear()
	{
		super.clear();
		// The token is dropped after the base clear, so the next lookup passes a null state to the
		// plugin.
		state = null;
	}

	@Override
	public void activate()
	{
		// The spec is resolved before the base activation so that the base class starts with the
		// set for the current state.
		updateMusicForCampaignState();
		super.activate();
	}

	@Override
	public void setState(Object state)
	{
		// The token must be stored before the lookup, because `updateMusicForCampaignState` reads
		// the field rather than the argument.
		this.state = state;
		updateMusicForCampaignState();
		super.setState(state);
	}
	
	private void updateMusicForCampaignState()
	{
		String id = Misc.getMusicPlayerPlugin().getMusicSetIdForCampaignStateToken(this.target, state);
		// Cleared first, so a null id leaves no music set.
		spec = null;
		if (id != null)
		{
			spec = SpecStore.getSpec(MusicSetSpec.class, id);
			singleItem = spec.getPicker().getItems().size() == 1;
		}
	}
	
	private Object state;
}
