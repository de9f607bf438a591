package com.netease.meetingstoneapp;

import netease.ssapp.frame.personalcenter.login.model.cloud.CloudLoginTask;

public class ModelInitializer {

    /**
     * Called only from BaseApplication.initResources, after the network check at launch succeeds.
     */
    public void initModels(){
        new CloudLoginTask().restoreLoginState();
    }
}
