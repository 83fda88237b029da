/*
 * Vanilla button whose press sound can be switched off at creation, for callers that play their
 * own sound.
 */
package cz.fenverix.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/** Button that can skip the default click sound when a custom one is used instead. */
public final class FeedbackButton extends Button {
    private final boolean custom;

    private FeedbackButton(Component label, OnPress action, int x, int y, int width, int height, boolean custom) {
        super(x, y, width, height, label, action, DEFAULT_NARRATION);
        this.custom = custom;
    }

    public static Button create(Component label, OnPress action, int x, int y, int width, int height, boolean custom) {
        return new FeedbackButton(label, action, x, y, width, height, custom);
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
        // When custom is true, no click sound plays at all.
        if (!custom) super.playDownSound(soundManager);
    }
}
