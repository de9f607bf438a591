/*
 * Seven distinct int constants, each a hex value from 0x1001 to 0x1019, kept together so callers
 * share identical values.
 */
package app.utils;

public class RequestCodes {

    public static final int ACTION_CODE_A = 0x1018;
    public static final int ACTION_CODE_B = 0x1017;
    public static final int ACTION_CODE_C = 0x1019;
    public static final int ACTION_CODE_D = 0x1004;
    public static final int ACTION_CODE_E = 0x1010;
    public static final int ACTION_CODE_F = 0x1001;
    public static final int ACTION_CODE_G = 0x1002;
}
