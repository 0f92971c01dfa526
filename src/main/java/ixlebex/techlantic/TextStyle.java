/*
 * Describes a named text style and the font name it uses.
 */
package ixlebex.techlantic;

public interface TextStyle {
   public String getName();
   public String getFontName();
}
