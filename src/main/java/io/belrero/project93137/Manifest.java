/*
 * Holds the app's own C2D_MESSAGE permission name as a constant.
 */
package io.belrero.project93137;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "io.belrero.project93137.permission.C2D_MESSAGE";
    }
}
