/*
 * Suppresses keyboard input on the client while RewindHud reports itself active. It injects at the
 * start of the key-press and character-typed handlers and cancels them before the normal handling
 * runs.
 */
package com.alteria.mixin;

import com.alteria.hud.RewindHud;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public class RewindKeyboardMixin {
    /**
     * Cancelling at HEAD skips the whole vanilla handler, so no key binding or screen key reaches
     * the game while the rewind is active.
     */
    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void alteria$blockKeys(long window, int key, KeyEvent event, CallbackInfo ci) {
        if (RewindHud.isActive()) {
            ci.cancel();
        }
    }

    /**
     * Typed characters arrive through a separate callback, so text input would still get through
     * without this second hook.
     */
    @Inject(method = "charTyped", at = @At("HEAD"), cancellable = true)
    private void alteria$blockTyped(long window, CharacterEvent event, CallbackInfo ci) {
        if (RewindHud.isActive()) {
            ci.cancel();
        }
    }
}
