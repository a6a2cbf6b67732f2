/*
 * Holds the package's permission name as a compile-time constant for other code.
 */
package com.talverel.dev.softwareupdate;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.talverel.dev.softwareupdate.permission.C2D_MESSAGE";
    }
}
