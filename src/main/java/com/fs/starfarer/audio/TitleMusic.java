/*
 * Takes its music set from the plugin's title-screen id and ignores the state token when choosing
 * it. It pauses playback before swapping to a different set, then loads the spec and records
 * whether the set has a single item.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

public class TitleMusic extends SoundSetController
{
	@Override
	public void clear()
	{
		super.clear();
		state = null;
	}
	public TitleMusic(Object target, String musicSetID)
	{
		super(target, musicSetID, false);
	}

	@Override
	public void activate()
	{
		updateMusicForTitle();
		super.activate();
	}

	@Override
	public void setState(Object state)
	{
		this.state = state;
		updateMusicForTitle();
		super.setState(state);
	}
	
	private void updateMusicForTitle()
	{
		String id = Misc.getMusicPlayerPlugin().getMusicSetIdForTitle();
		// The pause happens only on a real change. For example, a loaded spec "a" with a new id
		// "b" pauses, while a null spec on first activation or the same id does not.
		if (id != null && spec != null && !spec.getId().equals(id))
		{
			pause();
		}
		// The spec is reset even when the id is unchanged, then reloaded from the store below.
		spec = null;
		if (id != null)
		{
			spec = SpecStore.getSpec(MusicSetSpec.class, id);
			singleItem = spec.getPicker().getItems().size() == 1;
		}
	}
	
	private Object state;
}
