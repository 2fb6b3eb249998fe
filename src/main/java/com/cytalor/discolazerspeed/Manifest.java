/*
 * Holds this package's custom permission name as a string constant.
 */
package com.cytalor.discolazerspeed;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cytalor.discolazerspeed.permission.C2D_MESSAGE";
    }
}
