// Stand-in for the Google Play services App Invites API, which can't be had here.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent that would open the invite screen, and reads the ids of the invitations sent
 * from its result.
 */
public class AppInviteInvitation {

    public static class IntentBuilder {
        final Intent intent = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");

        public IntentBuilder(String title) {
            intent.putExtra("com.google.android.gms.appinvite.TITLE", title);
        }

        public IntentBuilder setMessage(String message) {
            intent.putExtra("com.google.android.gms.appinvite.MESSAGE", message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("com.google.android.gms.appinvite.DEEP_LINK", deepLink);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    /**
     * The ids in the result's "com.google.android.gms.appinvite.RESULT_INVITATION_IDS" extra; none
     * unless the result is RESULT_OK and carries them.
     */
    public static String[] getInvitationIds(int resultCode, Intent data) {
        String[] ids = resultCode == Activity.RESULT_OK && data != null
                ? data.getStringArrayExtra("com.google.android.gms.appinvite.RESULT_INVITATION_IDS") : null;
        return ids != null ? ids : new String[0];
    }
}
