/*
 * Declares an empty public class with no fields or methods.
 */
package ixlebex.techlantic;

public class CalendarRecordsAction {
}
