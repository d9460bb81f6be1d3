/*
 * Exposes one custom permission name as a string constant for code to reference.
 */
package com.brabelio.qke;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.brabelio.qke.permission.JPUSH_MESSAGE";
    }
}
