/*
 * Exposes the app's custom message permission name as a string constant.
 */
package cn.melvirio.totorodetective;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.melvirio.totorodetective.permission.JPUSH_MESSAGE";
    }
}
