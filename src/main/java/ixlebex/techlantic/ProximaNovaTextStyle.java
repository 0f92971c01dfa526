/*
 * Ten Proxima Nova variants, each pairing a short style name with the asset path of its font file,
 * exposed through TextStyle's getName and getFontName.
 */
package ixlebex.techlantic;

public enum ProximaNovaTextStyle implements TextStyle {

    /**
     * The first argument is the value getName returns and the second the path getFontName returns;
     * NORMAL is the style the ProximaNova views fall back to when fontFamily yields none.
     */
    NORMAL("normal", "proximanova/ProximaNova-Regular.otf"),
    LIGHT("light", "proximanova/ProximaNova-Light.otf"),
    BOLD("bold", "proximanova/ProximaNova-Bold.otf"),
    ITALIC("italic", "proximanova/ProximaNovaRegularItalic.otf"),
    BLACK("black", "proximanova/ProximaNova-Black.otf"),
    BOLD_ITALIC("boldItalic", "proximanova/ProximaNova-BoldIt.otf"),
    EXTRA_BOLD("extraBold", "proximanova/ProximaNova-Extrabold.otf"),
    LIGHT_ITALIC("lightItalic", "proximanova/ProximaNova-LightItalic.otf"),
    SEMI_BOLD("semiBold", "proximanova/ProximaNova-Semibold.otf"),
    SEMI_BOLD_ITALIC("semiBoldItalic", "proximanova/ProximaNova-SemiboldItalic.otf");

    private String mName;
    private String mFontName;

    private ProximaNovaTextStyle(String name, String fontName) {
        mName = name;
        mFontName = fontName;
    }

    @Override
    public String getFontName() {
        return mFontName;
    }

    @Override
    public String getName() {
        return mName;
    }
}
