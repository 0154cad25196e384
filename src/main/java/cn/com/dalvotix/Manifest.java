/*
 * Holds one custom permission name as a string constant.
 */
package cn.com.dalvotix;

public final class Manifest {
    public static final class permission {
        public static final String GetuiService="getui.permission.GetuiService";
    }
}
