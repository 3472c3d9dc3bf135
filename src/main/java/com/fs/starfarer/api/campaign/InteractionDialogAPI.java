package com.fs.starfarer.api.campaign;

/**
 * An interaction dialog, which rules and their commands write into.
 */
public interface InteractionDialogAPI {
	public TextPanelAPI getTextPanel();
}
