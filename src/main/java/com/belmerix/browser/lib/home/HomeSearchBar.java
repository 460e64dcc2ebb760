/*
 * A search input for the home screen with live suggestions. Each text change updates the submit
 * button. Trimmed text of three or more characters schedules a suggestion request 100 ms later on
 * the main-thread handler, replacing any earlier one. The request runs on the io scheduler and its
 * result returns to the main thread, where up to ten phrases fill the dropdown. Pressing submit,
 * hitting the hardware Enter key or picking a suggestion reports the query to SearchListener.
 * Detaching from the window cancels both the pending request and the one in flight.
 */
package com.belmerix.browser.lib.home;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.belmerix.browser.lib.ResourceIds;
import com.belmerix.browser.lib.graphics.DensityUtils;
import com.belmerix.browser.lib.home.suggest.SuggestionAdapter;
import com.belmerix.browser.lib.service.SuggestClient;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HomeSearchBar extends LinearLayout implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener
{
    private final Handler handler = new Handler();

    private final AutoCompleteTextView inputView;
    private final ImageView submitButton;
    private final List<String> suggestions = new ArrayList<>();

    private SearchListener listener;

    /**
     * True when the trimmed input is non-empty. setEnabled combines it with the enabled state for
     * the submit button.
     */
    private boolean hasQuery;

    private Runnable pendingSearch;

    private Disposable searchDisposable;

    public HomeSearchBar(Context context)
    {
        this(context, null);
    }

    public HomeSearchBar(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HomeSearchBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        ViewCompat.setElevation(this, DensityUtils.dpToPx(2));

        inflate(context, ResourceIds.layout.home_search_bar, this);

        inputView = findViewById(ResourceIds.id.home_search_bar_input);
        inputView.setOnItemClickListener(this::onSuggestionSelected);
        inputView.addTextChangedListener(this);
        inputView.setOnEditorActionListener(this);

        submitButton = findViewById(ResourceIds.id.home_search_bar_submit);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(hasQuery);
    }

    private void onSuggestionSelected(AdapterView parent, View v, int position, long id)
    {
        // The position is the row's place in the filtered dropdown, so the phrase is read from
        // the dropdown's adapter.
        if (listener != null)
        {
            String selected = String.valueOf(parent.getItemAtPosition(position));
            listener.onClick(inputView, selected);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Without this, a queued runnable or a late response could still run against a view that
        // is no longer attached.
        super.onDetachedFromWindow();

        if (pendingSearch != null)
        {
            handler.removeCallbacks(pendingSearch);
            pendingSearch = null;
        }

        if (searchDisposable != null)
        {
            searchDisposable.dispose();
            searchDisposable = null;
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        // The hint is removed while disabled and restored from resources when enabled again.
        inputView.setHint(enabled ? getContext().getString(ResourceIds.string.search_hint) : null);
        inputView.setEnabled(enabled);
        submitButton.setEnabled(enabled && hasQuery);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // nothing to do here
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // nothing to do here
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // getText trims, so "  ab " becomes "ab": the button is enabled but no search runs. Input
        // of spaces only leaves the button disabled.
        String text = getText();
        hasQuery = !TextUtils.isEmpty(text) && text.length() > 0;
        submitButton.setEnabled(hasQuery);

        if (!TextUtils.isEmpty(text) && text.length() >= 3)
            scheduleSearch(text);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // IME_NULL with an event means a hardware key. Only ACTION_DOWN submits, so one press does
        // not submit twice, but both the down and the up are consumed. Other editor actions return
        // false and get default handling.
        if (actionId == EditorInfo.IME_NULL && event != null)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    onClick(v);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            // The query passed is the trimmed input text.
            listener.onClick(v, getText());
        }
    }

    public void setListener(SearchListener listener)
    {
        this.listener = listener;
    }

    public String getText()
    {
        return inputView.getText().toString().trim();
    }

    private void scheduleSearch(String text)
    {
        // Typing "abc" and then "abcd" within 100 ms cancels the "abc" runnable, so only "abcd" is
        // fetched. Disposing any request in flight also stops a stale response from replacing
        // newer suggestions.
        if (searchDisposable != null && !searchDisposable.isDisposed())
            searchDisposable.dispose();

        if (pendingSearch != null)
            handler.removeCallbacks(pendingSearch);

        pendingSearch = () -> fetchSuggestions(text);

        handler.postDelayed(pendingSearch, 100);
    }

    private void fetchSuggestions(String text)
    {
        // The returned Disposable is kept so the next search or a detach can cancel it.
        searchDisposable = SuggestClient.search(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSuggestions, this::showError);
    }

    private void showSuggestions(JsonArray response) throws Exception
    {
        timber.log.Timber.d("onNext: response = [" + response + "]");
        // Element 1 of the response array is taken as the list of suggestion strings.
        if (!searchDisposable.isDisposed() && response != null)
        {
            try
            {
                JsonArray data = response.get(1).getAsJsonArray();
                int count = data.size();
                // An empty list, or a parse failure, leaves the previous suggestions in place, and
                // they are shown again below.
                if (count > 0)
                {
                    suggestions.clear();
                    // At most ten suggestions are kept. With 25 returned, indexes 0 to 9 are used.
                    final int max = 10;
                    for (int i = 0; i < count && i < max; i++)
                    {
                        suggestions.add(data.get(i).getAsString());
                    }
                }
            }
            catch (Exception e)
            {
                timber.log.Timber.e("onNext: error parsing suggestions, %s", e.getMessage());
            }

            inputView.setAdapter(new SuggestionAdapter(getContext(), suggestions));
            inputView.showDropDown();
        }
        else
            timber.log.Timber.d("onNext: response null or view not visible");
    }

    private void showError(Throwable e) throws Exception
    {
        timber.log.Timber.e("onError: %s", e.getMessage());
        // Removing the adapter leaves the dropdown with nothing to show.
        inputView.setAdapter(null);
    }

    public interface SearchListener
    {
        void onClick(View view, String query);
    }
}
