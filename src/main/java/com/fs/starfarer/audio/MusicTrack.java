/*
 * Declares the lifecycle a music controller offers: a state token, activation and deactivation,
 * pause and resume, and clearing.
 */
package com.fs.starfarer.audio;

public interface MusicTrack
{
	void setState(Object state);
	void deactivate();
	void activate();
	void pause();
	void resume();
	Object getState();
	void clear();
}
