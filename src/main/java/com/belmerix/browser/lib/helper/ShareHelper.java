/*
 * Builds send intents from a mailto link or from free text, and keeps a few process-wide static
 * values (a context and three flags) with plain getters and setters.
 */
package com.belmerix.browser.lib.helper;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;

public class ShareHelper
{
    private static Context context;

    private static boolean pending;

    private static boolean enabled;

    private static boolean debug;

    public static Intent createEmailIntent(MailTo mailTo)
    {
        // Recipients and CC are each wrapped in a one-entry array because the EXTRA_EMAIL and
        // EXTRA_CC extras take string arrays.
        Intent chooser = new Intent(Intent.ACTION_SEND);
        chooser.putExtra(Intent.EXTRA_EMAIL, new String[]{ mailTo.getTo() });
        chooser.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        chooser.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        chooser.putExtra(Intent.EXTRA_CC, new String[]{ mailTo.getCc() });
        // The message/rfc822 type narrows the receivers to apps registered for that MIME type.
        chooser.setType("message/rfc822");
        return chooser;
    }

    public static void shareText(Context context, String subject, String text)
    {
        // The subject is not sent as a separate extra. It is joined to the text with a newline, so
        // "Hi" and "Body" arrive as "Hi\nBody".
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + text);
        // Uses the context passed in, not the one stored by setContext.
        context.startActivity(sendIntent);
    }

    public static void setContext(Context context)
    {
        ShareHelper.context = context;
    }

    public static Context getContext()
    {
        return context;
    }

    public static synchronized void setPending(boolean pending)
    {
        ShareHelper.pending = pending;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setEnabled(boolean enabled)
    {
        ShareHelper.enabled = enabled;
    }

    public static boolean isDebug()
    {
        return debug;
    }

    public static void setDebug(boolean debug)
    {
        ShareHelper.debug = debug;
    }
}
