/*
 * Lets a glow cone read a beam's two textures and colours through four getters, without depending
 * on the beam's class.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;

import java.awt.Color;

/**
 * What a glow cone (FlareBeam) is drawn from: the two textures and colours of a beam, its core and
 * its fringe.
 */
public interface BeamSource {
	Texture getCoreTexture();

	Texture getFringeTexture();

	Color getCoreColor();

	Color getFringeColor();
}
