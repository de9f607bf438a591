package com.netease.ssapp.resource;

/**
 * The server addresses (ServerUrls, whose fields this class shares) and the eula settings file
 * that lists the agreement pages, stored with the app's other settings files (alert.json,
 * preview.json); set again each time ServerUrls.setEnvironment runs.
 */
public class ServerConfig extends ServerUrls {
    public static String eulaConfigUrl = nosBaseUrl + "/eula.json";
}
