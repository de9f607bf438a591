/*
 * Starts auth setup by creating an AuthInitializer and calling its init.
 */
package com.netease.meetingstoneapp;

import feature.base.app.core.auth.init.task.AuthInitializer;

public class AppInitializer {
    public void init() {
        // Each call to init builds a new initializer.
        AuthInitializer initiator = new AuthInitializer();
        initiator.init();
    }

}
