package zenvano.repairboot.boostermemory;

import android.app.Activity;

/**
 * Shows the app's privacy policy, with a button that closes it.
 */
public class PrivacyPolicy extends CustomDialog {

    public PrivacyPolicy(Activity activity) {
        super(activity, R.layout.privacy_policy);
    }
}
