/*
 * Builds intents that open the app's web pages or a mail draft. Every address comes from string
 * resources read through the given context, and callers start the intents themselves.
 */
package com.soldavan.soldavan.Controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soldavan.soldavan.R;

/**
 * SocialController: intents to the app's pages and to its mail.
 */
public class SocialController {

    private static Intent view(Context context, int url) {
        // url is a string resource id, not an address; the string it names is parsed into the view
        // intent's data.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(url)));
    }

    public static Intent getOpenFacebookGroupIntent(Context context) {
        return view(context, R.string.facebook_group_url);
    }

    public static Intent getOpenFacebookIntent(Context context) {
        return view(context, R.string.facebook_url);
    }

    public static Intent getOpenTwitterIntent(Context context) {
        return view(context, R.string.twitter_url);
    }

    public static Intent getOpenNewsLetter(Context context) {
        return view(context, R.string.newsletter_url);
    }

    public static Intent getOpenMailBox(Context context) {
        // ACTION_SENDTO with a mailto: URI lets only mail apps answer. The contact address is
        // filled in, and the subject is added as an extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_mail)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mail_subject));
        return intent;
    }
}
