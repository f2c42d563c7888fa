/*
 * Development entry point that copies the legacyClassPath system property over java.class.path
 * when it is set and non-blank, then reflectively starts UnionRelauncher's main with the same
 * arguments.
 */
package com.alteria.dev;

import java.lang.reflect.Method;

public final class ForgeDevLauncher {
    private ForgeDevLauncher() {
    }

    public static void main(String[] args) throws Exception {
        String legacyClassPath = System.getProperty("legacyClassPath");
        if (legacyClassPath != null && !legacyClassPath.isBlank()) {
            System.setProperty("java.class.path", legacyClassPath);
        }

        Class<?> launcherClass = Class.forName("juuxel.unionrelauncher.UnionRelauncher");
        Method main = launcherClass.getMethod("main", String[].class);
        main.invoke(null, (Object) args);
    }
}
