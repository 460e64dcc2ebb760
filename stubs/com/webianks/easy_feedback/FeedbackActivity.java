/*
 * Stand-in for Easy Feedback's FeedbackActivity, which is not served: a feedback form whose Send button hands
 * the text, with the device and app version, to an app that can send it.
 */
package com.webianks.easy_feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Feedback");
        EditText text = new EditText(this);
        text.setHint("Tell us what you think");
        text.setMinLines(4);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> send(text.getText().toString()));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(text);
        layout.addView(send);
        setContentView(layout);
    }

    private void send(String feedback) {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the version line stays empty
        }
        String body = feedback + "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + ", " + getPackageName() + " " + version;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Feedback").putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, "Send feedback"));
        finish();
    }
}
