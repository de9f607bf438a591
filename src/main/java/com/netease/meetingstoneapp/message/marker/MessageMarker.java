/*
 * Empty marker interface that declares no methods.
 */
package com.netease.meetingstoneapp.message.marker;

public interface MessageMarker {
}
