/*
 * A single shared extractor whose getTextStyles supplies every ProximaNovaTextStyle constant in
 * declaration order.
 */
package ixlebex.techlantic;

public class ProximaNovaTextStyleExtractor extends TextStyleExtractor {

    private static final ProximaNovaTextStyleExtractor INSTANCE = new ProximaNovaTextStyleExtractor();

    public static TextStyleExtractor getInstance() {
        return INSTANCE;
    }

    @Override
    public TextStyle[] getTextStyles() {
        // values() builds a new array on each call.
        return ProximaNovaTextStyle.values();
    }

}
