package ixlebex.techlantic;

/**
 * Callbacks shared by the analytics helper and the screens that use it.
 */
public interface CommonInterfaceForJAnalyticsUtil {

    /**
     * Told when the analytics consent step is over, whether a dialog was shown or not, so the
     * caller can go on (for example start the next screen).
     */
    interface AnalyticsUserConsentDialog {
        void OnDismiss();
    }
}
