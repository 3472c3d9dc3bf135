/*
 * Holds only the StatusData value class: a record filled by its single constructor and read
 * through getters, with no setters.
 */
package com.fs.starfarer.ui.overlay;

/**
 * The status lines shown over the battle for the player's ship (its systems' effects and what they
 * disable). The lines are gathered each frame as StatusData; the HUD draws them.
 */
public class StatusOverlay {

	/**
	 * One status line: the key that keeps it apart from the others, its icon, title and text, and
	 * whether it is a drawback.
	 */
	public static class StatusData {
		private Object key;
		private String icon;
		private String title;
		private String text;
		private boolean isDebuff;

		public StatusData(Object key, String icon, String title, String text, boolean isDebuff) {
			this.key = key;
			this.icon = icon;
			this.title = title;
			this.text = text;
			this.isDebuff = isDebuff;
		}

		public Object getKey() {
			return key;
		}

		public String getIcon() {
			return icon;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public boolean isDebuff() {
			return isDebuff;
		}

		public String toString() {
			// For example, title "Engines" and text "offline" give "Engines: offline"; a null part
			// prints as "null".
			return title + ": " + text;
		}
	}
}
