/*
 * Holds one permission name, under the app package, as a string constant for code to reference.
 */
package ixlebex.techlantic;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ixlebex.techlantic.permission.C2D_MESSAGE";
    }
}
