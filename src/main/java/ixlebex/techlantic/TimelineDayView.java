/*
 * Declares an empty class with no fields or methods.
 */
package ixlebex.techlantic;

public class TimelineDayView {
	
}
