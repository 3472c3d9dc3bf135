/*
 * Wraps GL display lists behind tokens. A caller keeps a token and first tries callList. When that
 * returns false it calls beginList, draws and calls endList, recording the drawing into a new
 * list. invalidateList deletes the list so that the next callList asks for a new recording. The
 * beginList/endList pair must enclose the drawing and can't be nested, as GL rules for glNewList
 * require.
 */
package com.fs.graphics.util;

import org.lwjgl.opengl.GL11;

/**
 * Records GL drawing into display lists and plays them back. beginList starts recording into a new
 * list and hands back its token; what is drawn until endList goes into the list (and is also drawn);
 * callList plays a recorded list back, or tells the caller there is none to play so that it draws
 * and records afresh.
 */
public class GLListManager {

	/** A recorded display list. */
	public static class GLListToken {
		private int listId;

		private GLListToken(int listId) {
			this.listId = listId;
		}
	}

	/**
	 * Plays the token's list back. False when there is nothing to play: no token, or a token whose
	 * list has been deleted.
	 */
	public static boolean callList(GLListToken token) {
		// An id of 0 marks a token with no list; GL never hands out 0 as a list name.
		if (token == null || token.listId == 0) return false;
		GL11.glCallList(token.listId);
		return true;
	}

	/**
	 * Starts recording into a new list; the drawing until endList is recorded and drawn.
	 */
	public static GLListToken beginList() {
		int id = GL11.glGenLists(1);
		// GL_COMPILE_AND_EXECUTE draws while recording, so the recording frame needs no separate
		// callList.
		GL11.glNewList(id, GL11.GL_COMPILE_AND_EXECUTE);
		return new GLListToken(id);
	}

	public static void endList() {
		GL11.glEndList();
	}

	/**
	 * Deletes the token's list, so that its next callList returns false and the caller records it
	 * afresh. A null token, or one already invalidated, is ignored.
	 */
	public static void invalidateList(GLListToken token) {
		if (token == null || token.listId == 0) return;
		GL11.glDeleteLists(token.listId, 1);
		// Zeroing the id makes later callList calls return false and repeated invalidation do
		// nothing.
		token.listId = 0;
	}
}
