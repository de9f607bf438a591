package com.netease.meetingstoneapp;

import netease.ssapp.frame.personalcenter.login.model.cloud.CloudLoginTask;

public class ModelInitializer {

    /**
     * Called only from BaseApplication.initResources, at each start of the app.
     */
    public void initModels(){
        new CloudLoginTask().restoreLoginState();
    }
}
