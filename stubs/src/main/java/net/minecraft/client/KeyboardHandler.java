// Stand-in for Minecraft's KeyboardHandler: a key press goes to the open screen, else to the key
// mappings; a typed character to the open screen. Before that, it runs the HEAD @Inject handlers
// of the mixin classes that the loaded mods' mixin configs list, and stops when one cancels (the
// Mixin runtime itself needs a launcher service that nothing served here provides). What reaches
// the game is kept in received.
package net.minecraft.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class KeyboardHandler {
    public static final List<Class<?>> MIXINS = new CopyOnWriteArrayList<>();

    private final Minecraft minecraft;
    public final List<String> received = new CopyOnWriteArrayList<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int action, KeyEvent event) {
        if (cancelledAtHead("keyPress", window, action, event)) return;
        received.add("key " + event.key());
        if (minecraft.screen != null) {
            minecraft.screen.keyPressed(event);
        } else {
            KeyMapping.click(event.key());
        }
    }

    public void charTyped(long window, CharacterEvent event) {
        if (cancelledAtHead("charTyped", window, event)) return;
        received.add("char " + Character.toString(event.codepoint()));
    }

    /**
     * An injector applies here when it names the method and takes the method's parameters plus a
     * CallbackInfo.
     */
    private boolean cancelledAtHead(String method, Object... args) {
        Class<?>[] targetParams = Arrays.stream(KeyboardHandler.class.getMethods())
            .filter(m -> m.getName().equals(method)).findFirst().orElseThrow().getParameterTypes();
        for (Class<?> mixin : MIXINS) {
            for (Method injector : mixin.getDeclaredMethods()) {
                Inject inject = injector.getAnnotation(Inject.class);
                if (inject == null || !Arrays.asList(inject.method()).contains(method)
                        || !"HEAD".equals(inject.at()[0].value())) continue;
                Class<?>[] params = injector.getParameterTypes();
                if (params.length != targetParams.length + 1
                        || !Arrays.equals(Arrays.copyOf(params, targetParams.length), targetParams)) continue;
                CallbackInfo ci = new CallbackInfo(method, inject.cancellable());
                try {
                    Constructor<?> constructor = mixin.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    injector.setAccessible(true);
                    Object[] withCi = Arrays.copyOf(args, args.length + 1);
                    withCi[args.length] = ci;
                    injector.invoke(constructor.newInstance(), withCi);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Mixin " + mixin.getName() + " failed", e);
                }
                if (ci.isCancelled()) return true;
            }
        }
        return false;
    }
}
