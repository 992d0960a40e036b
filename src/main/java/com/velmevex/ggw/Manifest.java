/*
 * Holds the custom permission name used for push-message broadcasts.
 */
package com.velmevex.ggw;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.velmevex.ggw.teacher.permission.JPUSH_MESSAGE";
    }
}
