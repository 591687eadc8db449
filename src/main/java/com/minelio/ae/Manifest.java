package com.minelio.ae;

/**
 * Automatic permission for Google Cloud Messaging
 * 
 */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name starts with the app package, com.minelio.ae, and must keep matching
         * it.
         */
        public static final String C2D_MESSAGE = "com.minelio.ae.permission.C2D_MESSAGE";
    }
}
