/*
 * Shows six flip cards (number, combo, colour, coin flip, die roll, hour) and puts a generated
 * answer on the back of each. Tapping a card on its back side turns it over; tapping it on its
 * front side generates. Number and combo open a picker dialog whose submit computes the value; the
 * other cards compute directly. Each generator stores its answer in a result field and sets
 * resultType, then showAdThenReveal or revealResult writes the answer into the card and flips it.
 * A shown interstitial defers the reveal to onResume through pendingReveal, and onStop finishes
 * the activity unless an ad is pending or the banner was clicked.
 */
package com.belmerix.launcher3.luckynumbers;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.crashlytics.android.Crashlytics;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.wajahatkarim3.easyflipview.EasyFlipView;
import com.belmerix.launcher3.theme.valentine.R;
import com.belmerix.utilities.ads.AdHelperMoPub;
import com.belmerix.utilities.ads.AdHelperMoPubInterstitial;
import com.belmerix.utilities.analytics.AnalyticsTracker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import logging.Logger;

import org.joda.time.DateTime;

public class LuckyMainActivity extends AppCompatActivity {

    //region views
    private ScrollView buttonScroll;
    /**
     * Each card shows its answer on the back side; revealResult is what turns a card to that side.
     */
    private EasyFlipView numberFlipView;
    private EasyFlipView comboFlipView;
    private EasyFlipView colorFlipView;
    private EasyFlipView flipFlipView;
    private EasyFlipView rollFlipView;
    private EasyFlipView hourFlipView;
    /**
     * These answer views are written only by revealResult.
     */
    private TextView numberAnswer;
    private TextView comboAnswer;
    private TextView colorAnswer;
    private ImageView flipAnswer;
    private ImageView rollAnswer;
    private TextView hourAnswer;
    //endregion

    private Dialog numberDialog;
    private Dialog comboDialog;
    /**
     * These hold the latest answers. They stay null until generated, and copyToClipboard reports
     * null as an error.
     */
    private String numberResult = null;
    private String comboResult = null;
    private String colorResult = null;
    private String flipResult = null;
    /**
     * The die value is 0 to 5 as drawn, and is shown and copied as 1 to 6; -1 means no roll yet.
     */
    private int rollResult = -1;
    private String hourResult = null;

    /**
     * The seed is the lucky number times the day of year, set at the end of onCreate. Seeded
     * answers therefore repeat all day.
     */
    private int seed;

    /**
     * These are the values of resultType, which tells revealResult which card to fill.
     */
    private final int NUMBER = 0;
    private final int COMBO = 1;
    private final int COLOR = 2;
    private final int FLIP = 3;
    private final int ROLL = 4;
    private final int HOUR = 5;
    /**
     * Holds the kind of the most recent generation, so a reveal deferred past an interstitial
     * still fills the right card.
     */
    private int resultType = -1;

    private AnalyticsTracker analytics;

    private AdHelperMoPubInterstitial interstitialAd;

    /**
     * True while an interstitial is up and its reveal waits for onResume; it keeps onStop from
     * finishing the activity.
     */
    private Boolean pendingReveal = false;
    /**
     * Set when the banner is tapped so that leaving for the ad doesn't finish the activity;
     * cleared on the next resume.
     */
    private Boolean bannerClicked = false;
    /**
     * Counts ad chances; only calls made while the count is even try to show an interstitial.
     */
    private int adCounter = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this activity passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lucky_main);

        analytics = AnalyticsTracker.getInstance(this);

        MoPubView mBannerAdView= (MoPubView) findViewById(R.id.ad_view);
        if(mBannerAdView!=null){

            // The banner click flag is what lets onStop skip finish() while the user is away in
            // the ad.
            AdHelperMoPub ads = new AdHelperMoPub(mBannerAdView, analytics, "lucky", getLifecycle())
                    .setAdListener(new DefaultBannerAdListener() {
                        @Override
                        public void onBannerClicked(MoPubView banner) {
                            bannerClicked = true;
                        }
                    });
            ads.load();
        }

        // The open event is logged here; any failure goes to Crashlytics and doesn't stop the rest
        // of setup.
        try
        {
            Map<String, String> eventParams = new HashMap<>(2);

            Bundle extras = getIntent().getExtras();
            // The launch source comes from the "from" extra; a launch without it is tagged as
            // coming from the icon.
            if (extras != null && extras.containsKey("from")) {
                eventParams.put("start_from", extras.getString("from"));
            } else {
                eventParams.put("start_from", "icon");
            }

            eventParams.put("screen", "lucky");
            eventParams.put("ad_type", "interstitial");

            logEvent("lucky_open", eventParams);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // The interstitial reloads after each dismissal so that a later eligible reveal can show
        // it again.
        interstitialAd = new AdHelperMoPubInterstitial(this, getResources().getString(R.string.interstitial_lucky_numbers), "lucky")
                .setAdListener(new DefaultInterstitialAdListener() {
                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        interstitialAd.load();
                    }
                });

        buttonScroll = (ScrollView) findViewById(R.id.button_scroll);
        // The fading edge is enabled only above API 22.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            buttonScroll.setVerticalFadingEdgeEnabled(true);
        }
        ImageView numberCopy = (ImageView) findViewById(R.id.lucky_number_copy);
        ImageView comboCopy = (ImageView) findViewById(R.id.lucky_combo_copy);
        ImageView colorCopy = (ImageView) findViewById(R.id.lucky_color_copy);
        ImageView flipCopy = (ImageView) findViewById(R.id.lucky_flip_copy);
        ImageView rollCopy = (ImageView) findViewById(R.id.lucky_roll_copy);
        ImageView hourCopy = (ImageView) findViewById(R.id.lucky_hour_copy);
        //noinspection Convert2MethodRef
        numberCopy.setOnClickListener(view -> copyNumber(view));
        //noinspection Convert2MethodRef
        comboCopy.setOnClickListener(view -> copyCombo(view));
        //noinspection Convert2MethodRef
        colorCopy.setOnClickListener(view -> copyColor(view));
        //noinspection Convert2MethodRef
        flipCopy.setOnClickListener(view -> copyFlip(view));
        //noinspection Convert2MethodRef
        rollCopy.setOnClickListener(view -> copyRoll(view));
        //noinspection Convert2MethodRef
        hourCopy.setOnClickListener(view -> copyHour(view));

        ImageView numberRefresh = (ImageView) findViewById(R.id.lucky_number_refresh);
        ImageView comboRefresh = (ImageView) findViewById(R.id.lucky_combo_refresh);
        ImageView colorRefresh = (ImageView) findViewById(R.id.lucky_color_refresh);
        ImageView flipRefresh = (ImageView) findViewById(R.id.lucky_flip_refresh);
        ImageView rollRefresh = (ImageView) findViewById(R.id.lucky_roll_refresh);
        ImageView hourRefresh = (ImageView) findViewById(R.id.lucky_hour_refresh);
        numberFlipView = (EasyFlipView) findViewById(R.id.lucky_number_flip_view);
        comboFlipView = (EasyFlipView) findViewById(R.id.lucky_combo_flip_view);
        colorFlipView = (EasyFlipView) findViewById(R.id.lucky_color_flip_view);
        flipFlipView = (EasyFlipView) findViewById(R.id.lucky_flip_flip_view);
        rollFlipView = (EasyFlipView) findViewById(R.id.lucky_roll_flip_view);
        hourFlipView = (EasyFlipView) findViewById(R.id.lucky_hour_flip_view);

        numberAnswer = (TextView) findViewById(R.id.lucky_number_answer);
        comboAnswer = (TextView) findViewById(R.id.lucky_combo_answer);
        colorAnswer = (TextView) findViewById(R.id.lucky_color_answer);
        flipAnswer = (ImageView) findViewById(R.id.lucky_flip_answer);
        rollAnswer = (ImageView) findViewById(R.id.lucky_roll_answer);
        hourAnswer = (TextView) findViewById(R.id.lucky_hour_answer);

        // The optional auto_flip extra acts on a card as soon as the screen opens. "roll" reveals
        // a die result at once and scrolls after 500 ms, while "combo" and "number" open their
        // dialogs without animation. This must run after the views are looked up, because the roll
        // path writes rollAnswer and flips rollFlipView. The dialogs read seed only on submit,
        // after it is set below.
        String stuff = getIntent().getStringExtra("auto_flip");
        Logger.debug("onNewIntent: auto_flip = %s", stuff);
        if(stuff != null) {
            switch(stuff){
                case "roll":
                    buttonScroll.postDelayed(() -> scrollToBottom(), 500);
                    generateRollResult(false);
                    break;
                case "combo":
                    showComboDialog(false);
                    break;
                case "number":
                    showNumberDialog(false);
                    break;
            }
        }

        numberRefresh.setOnClickListener(view -> onNumberRefreshClick(view));
        comboRefresh.setOnClickListener(view -> onComboRefreshClick(view));
        colorRefresh.setOnClickListener(view -> onColorRefreshClick(view));
        flipRefresh.setOnClickListener(view -> onFlipRefreshClick(view));
        rollRefresh.setOnClickListener(view -> onRollRefreshClick(view));
        hourRefresh.setOnClickListener(view -> onHourRefreshClick(view));

        numberFlipView.setOnClickListener(view -> onNumberFlipClick(view));
        comboFlipView.setOnClickListener(view -> onComboFlipClick(view));
        colorFlipView.setOnClickListener(view -> onColorFlipClick(view));
        flipFlipView.setOnClickListener(view -> onFlipFlipClick(view));
        rollFlipView.setOnClickListener(view -> onRollFlipClick(view));
        hourFlipView.setOnClickListener(view -> onHourFlipClick(view));

        Context context = getApplicationContext();
        SharedPreferences prefs = Utilities.getPrefs(context);
        int luckyNumber;
        luckyNumber = prefs.getInt("pref_lucky_number_key", 13);
        // 13 is the "unset" default, since stored values come from nextInt(12) + 1 and are 1 to 12.
        if(luckyNumber == 13) {
            Random random = new Random();
            int value = random.nextInt(12) + 1;
            prefs.edit().putInt("pref_lucky_number_key",value).commit();
            luckyNumber = value;
        }
        // For example, lucky number 7 on day 40 gives seed 280; the largest product, 12 times 366,
        // is 4392.
        seed = luckyNumber * DateTime.now().getDayOfYear();

        // Broadcasts that this tool opened, tagged with app=lucky.
        Intent intent = new Intent("com.belmerix.launcher3.action.TOOL_OPEN");
        intent.putExtra("app", "lucky");
        sendBroadcast(intent);
    }

    //region clipboard button OnClicks
    private void copyNumber(View view) {
        copyToClipboard(numberResult);
    }

    private void copyCombo(View view) {
        copyToClipboard(comboResult);
    }

    private void copyColor(View view) {
        copyToClipboard(colorResult);
    }

    private void copyFlip(View view) {
        copyToClipboard(flipResult);
    }

    private void copyRoll(View view) {
        // Converts the stored 0-based roll to the face shown; with no roll yet, null is passed and
        // the error toast appears.
        copyToClipboard(rollResult >= 0 ? Integer.toString(rollResult + 1) : null);
    }

    private void copyHour(View view) {
        copyToClipboard(hourResult);
    }
    //endregion

    private void scrollToBottom() {
        buttonScroll.fullScroll(View.FOCUS_DOWN);
    }

    //region refresh button OnClicks
    private void onNumberRefreshClick(View view) {
        // The number and combo refreshes turn the card and reopen their dialog with animation. The
        // other refreshes only turn the card and leave the next answer to a card tap.
        numberFlipView.flipTheView();
        showNumberDialog(true);
    }

    private void onComboRefreshClick(View view) {
        comboFlipView.flipTheView();
        showComboDialog(true);
    }

    private void onColorRefreshClick(View view) {
        colorFlipView.flipTheView();
    }

    private void onFlipRefreshClick(View view) {
        flipFlipView.flipTheView();
    }

    private void onRollRefreshClick(View view) {
        rollFlipView.flipTheView();
    }

    private void onHourRefreshClick(View view) {
        hourFlipView.flipTheView();
    }
    //endregion

    //region flip view OnClicks
    private void onNumberFlipClick(View view) {
        // A card on its back side is showing an answer, so the tap hides it. On the front side the
        // tap starts a generation that ends by flipping to the back.
        if(numberFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
            numberFlipView.flipTheView();
        } else {
            showNumberDialog(true);
        }
    }

    private void onComboFlipClick(View view) {
        if(comboFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
            comboFlipView.flipTheView();
        } else {
            showComboDialog(true);
        }
    }

    private void onColorFlipClick(View view) {
        if(colorFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
            colorFlipView.flipTheView();
        } else {
            generateColorResult(true);
        }
    }

    private void onFlipFlipClick(View view) {
        if(flipFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
            flipFlipView.flipTheView();
        } else {
            generateFlipResult(true);
        }
    }

    private void onRollFlipClick(View view) {
        if(rollFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
            rollFlipView.flipTheView();
        } else {
            generateRollResult(true);
        }
    }

    private void onHourFlipClick(View view) {
        if(hourFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
            hourFlipView.flipTheView();
        } else {
            generateHourResult(true);
        }
    }
    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        // This is the reveal held back while the interstitial was on screen. The flag is cleared
        // first so that a later resume doesn't flip the card again.
        if(pendingReveal) {
            pendingReveal = false;
            revealResult(resultType);
        }
        if(bannerClicked) {
            bannerClicked = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any open dialog is closed. The activity finishes on every stop except one caused by the
        // interstitial or a banner click.
        dismissDialogs();
        if(!pendingReveal && !bannerClicked) {
            finish();
        }
    }

    //region dialog methods
    private void showNumberDialog(Boolean animate) {
        // A new dialog is built on each call, and the field keeps the latest one so dismissDialogs
        // can close it.
        numberDialog = new Dialog(this);
        numberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        numberDialog.setContentView(R.layout.dialog_generate_lucky_number);
        numberDialog.setCanceledOnTouchOutside(true);
        numberDialog.setCancelable(true);
        final NumberPicker numberPicker = (NumberPicker) numberDialog.findViewById(R.id.number_picker);
        numberPicker.setWrapSelectorWheel(true);
        // Picker values 1 to 3 label the three ranges and are passed straight to generateNumber as
        // the digit count. The default 2 ("1-100") gives a bound of 101, so the result is 0 to
        // 100.
        numberPicker.setMaxValue(3);
        numberPicker.setMinValue(1);
        numberPicker.setValue(2);
        final String[] displayedValues = new String[3];
        displayedValues[0] = "1-10";
        displayedValues[1] = "1-100";
        displayedValues[2] = "1-1000";
        numberPicker.setDisplayedValues(displayedValues);
        Button btn = (Button) numberDialog.findViewById(R.id.submit_button);
        // The animate flag is carried into submit: true goes through showAdThenReveal, false
        // reveals at once.
        btn.setOnClickListener(view -> onNumberSubmit(numberPicker, animate, view));
        numberDialog.show();
    }

    private void onNumberSubmit(NumberPicker numberPicker, Boolean animate, View view) {
        resultType = NUMBER;

        logEvent("lucky_item_generated", Collections.singletonMap("type", "number"));

        int value = numberPicker.getValue();
        int result = LuckyGenerator.generateNumber(seed, value);

        numberDialog.dismiss();

        // The answer is stored before any reveal so that a reveal deferred to onResume still finds
        // it.
        numberResult = String.valueOf(result);
        if(animate) {
            showAdThenReveal();
        } else {
            revealResult(resultType);
        }
    }

    private void showComboDialog(Boolean animate) {
        comboDialog = new Dialog(this);
        comboDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        comboDialog.setContentView(R.layout.dialog_generate_lucky_combo);
        comboDialog.setCanceledOnTouchOutside(true);
        comboDialog.setCancelable(true);
        final NumberPicker numberPicker = (NumberPicker) comboDialog.findViewById(R.id.number_picker_numbers);
        numberPicker.setWrapSelectorWheel(true);
        // The count runs from 1 to 6 with a default of 6.
        numberPicker.setMaxValue(6);
        numberPicker.setMinValue(1);
        numberPicker.setValue(6);

        final NumberPicker fromRangePicker = (NumberPicker) comboDialog.findViewById(R.id.number_picker_from_range);
        fromRangePicker.setWrapSelectorWheel(true);
        // The lower bound is 0 or 1, with a default of 1.
        fromRangePicker.setMaxValue(1);
        fromRangePicker.setMinValue(0);
        fromRangePicker.setValue(1);

        final NumberPicker toRangePicker = (NumberPicker) comboDialog.findViewById(R.id.number_picker_to_range);
        toRangePicker.setWrapSelectorWheel(true);
        // The upper bound runs from 10 to 100, with a default of 69.
        toRangePicker.setMaxValue(100);
        toRangePicker.setMinValue(10);
        toRangePicker.setValue(69);

        Button btn = (Button) comboDialog.findViewById(R.id.submit_button);
        btn.setOnClickListener(view -> onComboSubmit(numberPicker, fromRangePicker, toRangePicker, animate, view));
        comboDialog.show();
    }

    private void onComboSubmit(NumberPicker numberPicker, NumberPicker fromRangePicker, NumberPicker toRangePicker, Boolean animate, View view) {
        resultType = COMBO;

        logEvent("lucky_item_generated", Collections.singletonMap("type", "combo"));


        int numberValue = numberPicker.getValue();
        int from = fromRangePicker.getValue();
        int to = toRangePicker.getValue();

        // Accepts only when the inclusive range holds at least two more values than requested.
        // From 1 to 69 allows up to 67 numbers, and from 0 to 10 allows up to 9. Otherwise the
        // dialog stays open and a toast is shown.
        if (from < to && numberValue <= to-from-1) {
            Logger.debug("getLuckyCombo: generating number -- to:" + to + " from: " + from + " number: " + numberValue + " to-from " + (to-from));
            ArrayList<Integer> result = LuckyGenerator.generateCombo(seed, numberValue, from, to);
            Logger.debug("getLuckyCombo: result: " + result.toString());

            comboResult = result.toString();
            // Strips the list brackets, so [4, 18, 52] becomes 4, 18, 52.
            comboResult = comboResult.substring(1,comboResult.length() - 1);

            comboDialog.dismiss();

            if(animate) {
                showAdThenReveal();
            } else {
                revealResult(resultType);
            }
        } else {
            Logger.debug("getLuckyCombo: not generating number");
            Toast.makeText(this, "Please select a valid range!", Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    //region result picker methods
    private void generateColorResult(Boolean animate) {
        logEvent("lucky_item_generated", Collections.singletonMap("type", "color"));
        resultType = COLOR;
        // The colour depends only on seed, so each generation on the same day shows the same
        // colour.
        colorResult = LuckyGenerator.generateColor(seed);
        if(animate) {
            showAdThenReveal();
        } else {
            revealResult(resultType);
        }
    }

    private void generateFlipResult(Boolean animate) {
        logEvent("lucky_item_generated", Collections.singletonMap("type", "flip"));
        resultType = FLIP;
        // The flip is unseeded, so each tap can give a different side.
        flipResult = LuckyGenerator.generateFlip();
        if(animate) {
            showAdThenReveal();
        } else {
            revealResult(resultType);
        }
    }

    private void generateRollResult(Boolean animate) {
        logEvent("lucky_item_generated", Collections.singletonMap("type", "roll"));
        resultType = ROLL;
        rollResult = LuckyGenerator.generateRoll();
        if(animate) {
            showAdThenReveal();
        } else {
            revealResult(resultType);
        }
    }

    private void generateHourResult(Boolean animate) {
        logEvent("lucky_item_generated", Collections.singletonMap("type", "hour"));
        resultType = HOUR;
        // The hour depends only on seed, so it stays the same for the whole day.
        hourResult = LuckyGenerator.generateHour(seed);
        if(animate) {
            showAdThenReveal();
        } else {
            revealResult(resultType);
        }
    }
    //endregion

    private void showAdThenReveal() {
        // The post-increment makes the 1st, 3rd, 5th and later odd calls eligible. Count 0 tries
        // the ad and becomes 1; count 1 skips it and becomes 2.
        boolean showAds = ((adCounter++) % 2 == 0);
        if(showAds) {
            if (interstitialAd.isReady()) {
                interstitialAd.show();
                // The reveal now waits for onResume after the ad closes, and the flag also stops
                // onStop from finishing while the ad covers the activity.
                pendingReveal = true;
            } else if (interstitialAd.needsReload()) {
                // Resetting the count makes the next call eligible again instead of skipping a
                // turn.
                adCounter = 0;
                interstitialAd.load();
                revealResult(resultType);
            } else {
                revealResult(resultType);
            }
        } else {
            revealResult(resultType);
        }
    }

    private void revealResult(int type) {
        // The matching result field must be stored before this is called; the FLIP case
        // dereferences flipResult.
        switch(type) {
            case NUMBER:
                numberAnswer.setText(numberResult);
                numberFlipView.flipTheView();
                break;
            case COMBO:
                comboAnswer.setText(comboResult);
                comboFlipView.flipTheView();
                break;
            case COLOR:
                colorAnswer.setText(colorResult);
                colorFlipView.flipTheView();
                break;
            case FLIP:
                // Any value other than "Heads" shows the tails image.
                if(flipResult.equals("Heads")) {
                    flipAnswer.setImageResource(R.drawable.lucky_heads);
                } else {
                    flipAnswer.setImageResource(R.drawable.lucky_tails);
                }
                flipFlipView.flipTheView();
                break;
            case ROLL:
                // Maps the 0-based draw to its face image; 0 keeps the default first face.
                int id = R.drawable.lucky_roll_1;
                switch(rollResult) {
                    case 1:
                        id = R.drawable.lucky_roll_2;
                        break;
                    case 2:
                        id = R.drawable.lucky_roll_3;
                        break;
                    case 3:
                        id = R.drawable.lucky_roll_4;
                        break;
                    case 4:
                        id = R.drawable.lucky_roll_5;
                        break;
                    case 5:
                        id = R.drawable.lucky_roll_6;
                        break;
                }
                rollAnswer.setImageResource(id);
                rollFlipView.flipTheView();
                break;
            case HOUR:
                hourAnswer.setText(hourResult);
                hourFlipView.flipTheView();
                break;
        }
    }

    private void copyToClipboard(String result) {
        if (result != null) {
            // The success toast is shown before the clipboard is checked, so a missing clipboard
            // service shows it and then the error toast. The same text is used as the clip label.
            String text = "Copied to clipboard!";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(this, text, duration);
            toast.show();
            ClipboardManager clipboard;
            clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(text, result);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            } else {
                text = "Error copying to clipboard";
                toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            String text = "Error copying to clipboard";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(this, text, duration);
            toast.show();
        }
    }

    private void dismissDialogs() {
        // Dialogs are created only when first opened, so either field may still be null here.
        if(numberDialog != null && numberDialog.isShowing())
            numberDialog.dismiss();
        if(comboDialog != null && comboDialog.isShowing())
            comboDialog.dismiss();
    }

    private void logEvent(String eventName, Map<String, String> eventParams){
        // analytics is assigned near the start of onCreate; this guard skips logging when it is
        // null.
        if(analytics!=null){
            analytics.logEvent(eventName, eventParams);
        }
    }
}
