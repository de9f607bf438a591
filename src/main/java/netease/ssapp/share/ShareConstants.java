/*
 * Holds one shared integer constant, 44, named as a request code.
 */
package netease.ssapp.share;

public class ShareConstants {
    public static final int requestCode = 44;
}
