/*
 * Shows the combat task assigned to one task target as an icon sprite with two shadowed text
 * labels, all under a shared fade. Each advance call asks the player's task manager which task
 * belongs to the owner and, when that changes, calls setTask to rebuild the labels and icon.
 * advance also starts a pulsing bounce fader while the task is active and recolors the labels by
 * owner. render draws the icon and renderLabels draws the text below it, and both scale their
 * alpha by the fade fader, so advance has to run before either for the fades to progress.
 */
package com.fs.starfarer.combat.deployicons;

import com.fs.graphics.Sprite;
import com.fs.graphics.text.Font;
import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.statusbar.ColorTint;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

public class CombatTaskDisplay
{


    public static final float FULL_BRIGHTNESS = 1.0f;
    private static final float ICON_SIZE = 64;
    private static final float LABEL_WIDTH = 150;
    private static final float LABEL_OFFSET = 150;

    private Sprite icon;
    private TextLabel taskLabel, ownerLabel, freeAssignLabel;
    private ColorTint tint = new ColorTint(Color.white);

    private CombatTask task;    
    /**
     * Main fade for the icon and the owner label, with 0.25 as both its fade-in and fade-out
     * duration.
     */
    private Fader fader = new Fader(0, 0.25f, 0.25f);
    /**
     * Stays null until the task first reports itself active; render uses its presence to pick the
     * pulsing alpha formula.
     */
    private Fader bounceFader = null;
    private String fontPath = "graphics/fonts/orbitron20aabold.fnt";
    private float labelHeight;

    private CombatTask.TaskTarget taskOwner;

    public CombatTaskDisplay(final CombatTask.TaskTarget taskOwner)
    {
        this.taskOwner = taskOwner;
        labelHeight = Font.getFont(fontPath).getLineHeight();
        fader.fadeIn();

        freeAssignLabel = new TextLabel("", "graphics/fonts/victor14.fnt");
        freeAssignLabel.setColor(ColorScheme.TEXT_COLOR);
        freeAssignLabel.setText("free assign: ");
        freeAssignLabel.setShadowed(true);

        // Building the labels from the owner here means taskLabel and ownerLabel are never null
        // when updateColors or renderLabels run.
        setTask(null);
    }

    public void setTask(CombatTask task)
    {
        this.task = task;
        if (task != null) {
            taskLabel = createLabel(task.getTarget().getDisplayNameForTask());
            ownerLabel = createLabel(task.getAssignmentText());
            icon = new Sprite(StarfarerSettings.getSpriteName("warroom", task.getSpec().getIconId()));
            fader.fadeIn();
        } else {
            taskLabel = createLabel(taskOwner.getDisplayNameForTask());
            ownerLabel = createLabel("");
            // Forcing out before fading in restarts the fade from zero, but advance then calls
            // fadeOut on every frame while the task is null, so the display fades away.
            fader.forceOut();
            fader.fadeIn();
        }
    }
    
    private TextLabel createLabel(String text)
    {
        TextLabel label = new TextLabel(text, fontPath);
        label.setShadowed(true);
        return label;
    }

    public void advance(float amount)
    {
        // Runs every frame while there is no task and overrides the fadeIn issued by
        // setTask(null).
        if (task == null) fader.fadeOut();

        // pulse the icon while the task is active
        if (bounceFader == null && task != null) {
            if (task.isActive()) {
                bounceFader = new Fader(0, 0.5f, 0.5f);
                bounceFader.setBounce(true, true);
                bounceFader.fadeIn();
            }
        }

        if (bounceFader != null) {
            bounceFader.advance(amount);

            if (task != null && !task.isActive()) {
                // After the task goes inactive the pulse keeps running until its brightness
                // reaches exactly 0, so it ends at the dim end of a cycle rather than cutting off
                // mid-pulse.
                if (bounceFader.getBrightness() == 0) bounceFader = null;
            }
        }


        fader.advance(amount);

        CombatTaskManager mgr = CombatEngine.getInstance().getPlayerTaskManager();
        if (mgr != null) {
            CombatTask changeTask = mgr.getTaskForTarget(taskOwner);
            if (changeTask != null) {
                // Tasks are compared by identity, so the labels and icon are rebuilt only when the
                // manager returns a different task object.
                if (task != changeTask) setTask(changeTask);
            } else if (task != null) {
                setTask(null);
            }
        }

        updateColors();
    }

    private void updateColors()
    {
        Color c;

        c = Utils.getOwnerColor(taskOwner.getOwner());       
        taskLabel.setColor(c);
        // For owner id 100 the owner label uses the neutral color while the task label keeps the
        // owner color.
        if (taskOwner.getOwner() == 100) c = ColorScheme.NEUTRAL_COLOR;
        ownerLabel.setColor(c);
        
        freeAssignLabel.setColor(ColorScheme.HUD_COLOR);
        tint.setColor(ColorScheme.HUD_COLOR);
    }

    public void render(float x, float y, float scale, float alpha)
    {
        if (fader.isFadedOut()) return;
        // The icon is only built by setTask with a non-null task, so nothing is drawn before the
        // first task arrives.
        if (icon == null) return;

        alpha *= fader.getBrightness();

        icon.setSize(ICON_SIZE * scale, ICON_SIZE * scale);

        if (bounceFader != null) {
            icon.setNormalBlend();
            // Half the alpha comes from the fade and half from the pulse: with alpha 1, a pulse of
            // 0 gives 0.5 and a pulse of 1 gives 1.0; even at alpha 0 the pulse alone reaches 0.5.
            icon.setAlphaMult(alpha * 0.5f + 0.5f * bounceFader.getBrightness());
            icon.renderAtCenter(x, y);
            
        } else {
            icon.setNormalBlend();
            icon.setAlphaMult(alpha);
            icon.renderAtCenter(x, y);            
        }
    }

    public void renderLabels(float x, float y, float scale, float alpha)
    {
        // Moves the labels below the given point, e.g. 11 units lower at scale 1.
        y -= scale + 10;

        // The task label is drawn before the fade check, so it stays visible at half alpha even
        // after the fader has faded out.
        taskLabel.setAlpha(alpha * 0.5f);
        taskLabel.setCentered(true);
        taskLabel.setPosition(x, y);
        taskLabel.render();

        if (fader.isFadedOut()) return;

        alpha *= fader.getBrightness();

        ownerLabel.setAlpha(alpha * 0.5f);
        ownerLabel.setCentered(true);
        // The owner label sits one font line height plus 1 unit below the task label.
        ownerLabel.setPosition(x, y - labelHeight - 1);
        ownerLabel.render();
    }

    public CombatTask getTask()
    {
        return task;
    }
}
