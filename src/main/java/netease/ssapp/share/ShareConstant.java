/*
 * Holds one integer constant shared by the share package.
 */
package netease.ssapp.share;

public class ShareConstant {

    public static final int COLUMEWIDTH = 44;

}
