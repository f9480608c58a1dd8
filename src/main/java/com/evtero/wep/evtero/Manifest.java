/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.evtero.wep.evtero;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.evtero.wep.evtero.permission.C2D_MESSAGE";
    }
}
