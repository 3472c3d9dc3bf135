/*
 * Resolves its music set from the campaign state token in the same way as `CampaignStateMusic`.
 * Its `clear` only drops the stored token and does not call the base `clear`.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class CampaignStateMusicAlt extends SoundSetController
{

	public CampaignStateMusicAlt(Object target)
	{
		super(target, null, false);
	}

	@Override
	public void clear()
	{
		// Only the token is reset here. The base `clear` is not invoked and the spec field keeps
		// its value.
		state = null;
	}

	@Override
	public void activate()
	{
		updateMusicForCampaignStateAlt();
		super.activate();
	}

	@Override
	public void setState(Object state)
	{
		// Stored first because the lookup below reads the field.
		this.state = state;
		updateMusicForCampaignStateAlt();
		super.setState(state);
	}
	
	private void updateMusicForCampaignStateAlt()
	{
		String id = Misc.getMusicPlayerPlugin().getMusicSetIdForCampaignStateToken(this.target, state);
		// Nulling the spec before the lookup means that an id of null leaves this controller with
		// no music set.
		spec = null;
		if (id != null)
		{
			spec = SpecStore.getSpec(MusicSetSpec.class, id);
			singleItem = spec.getPicker().getItems().size() == 1;
		}
	}
	
	private Object state;
}
