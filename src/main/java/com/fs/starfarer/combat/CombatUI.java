/*
 * Defines what the combat screen's UI offers to engine code: the HUD message widget, the warroom,
 * deploy, info and codex dialogs, autopilot, the camera controller, the tutorial overlay, and the
 * player and target ship. It extends both UIComponent and the public CombatUIAPI. CameraOffset
 * reads getTutorialOverlay through CombatEngine to choose its scale.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.CombatUIAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.deployicons.Warroom;
import com.fs.starfarer.hud.MessageWidget;
import com.fs.starfarer.renderers.damage.ArmorQuadRenderer;
import com.fs.starfarer.tutorial.TutorialOverlay;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UIComponent;

import org.lwjgl.util.vector.Vector2f;

public interface CombatUI extends UIComponent, CombatUIAPI {
	MessageWidget getMessageWidget();

	Warroom.Entity getEntityToFollow();

	ScreenPanel getScreenPanel();
	Warroom getWarroom();

	void addExplosion(Vector2f outPoint, float size);

	ArmorQuadRenderer getWhiteout();

	void showDeployDialog();

	void showWarroom();

	void hideWarroom();

	CombatState.DialogType getDialogType();

	void showInfoDialog(String briefingNGPThing);

	boolean isShowingDialog();

	void setShowDefeatDialogOnExit(boolean b);

	boolean isAutopilotOn();

	void setAutopilot(boolean b);

	void showCodexDialog(Object entryAPI);

	void setShowDeploymentDialogOnStart(boolean b);

	/**
	 * Returns the camera controller used for mouse-driven view offset.
	 */
	CameraController getViewMouseOffset();

	boolean isViewOnTarget();

	void enableTutorialOvelay();

	/**
	 * A non-null result makes CameraOffset.advance use a scale of 1 instead of 2.
	 */
	TutorialOverlay getTutorialOverlay();

	void setPlayerShip(Ship newPlayerShip);

	boolean isHideHud();

	boolean isClaimedVictory();

	void setTargetShip(Ship entity);
}
