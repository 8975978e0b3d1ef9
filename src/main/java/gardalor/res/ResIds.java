/*
 * Groups three fixed integer resource identifiers as static constants.
 */
package gardalor.res;

public final class ResIds {

    public static final int resIdFirst = 2130968622;
    public static final int resIdSecond = 2130969181;
    public static final int resIdThird = 2130969428;
}
