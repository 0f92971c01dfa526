package ixlebex.techlantic;

/**
 * A convenience class to access data binding resources in the
 * library, app, and feature modules.
 */
public class BR {
    public static final int _all = 0;
}
