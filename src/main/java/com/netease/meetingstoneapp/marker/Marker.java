/*
 * Declares an empty interface, so implementing it only tags a class with this type.
 */
package com.netease.meetingstoneapp.marker;

public interface Marker {
}
