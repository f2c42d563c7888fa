/*
 * Gives Mod Menu a factory that builds this mod's client configuration screen on request.
 */
package com.alteria.compat;

import com.alteria.ClientConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class AlteRiaModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference receives the parent screen Mod Menu passes when creating the
        // screen.
        return ClientConfigScreen::new;
    }
}
