/*
 * Base for the personalize pages: each page is a single RecyclerView built in onCreateView from
 * hooks the subclass fills in. Each page listens to launcher preference changes from onCreate to
 * onDestroy.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.belmerix.launcher3.settings.LauncherPrefs;

abstract class PersonalizeFragment extends Fragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	protected final Gson gson = new Gson();
	protected PersonalizeActivity activity;
	protected LauncherPrefs settings;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a PersonalizeActivity; any other context throws ClassCastException
		// here.
		activity = (PersonalizeActivity) context;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = LauncherPrefs.getInstance(activity);
		settings.registerListener(this);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		RecyclerView view = new RecyclerView(activity);
		// The hooks run in order: view setup, decorations, layout manager, then adapter.
		// Subclasses customise the list through them.
		configureView(view);
		addDecorations(view);
		view.setLayoutManager(createLayoutManager());
		view.setAdapter(createAdapter());
		return view;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate so the preferences stop calling a destroyed
		// fragment.
		settings.unregisterListener(this);
		super.onDestroy();
	}

	protected abstract RecyclerView.Adapter createAdapter();

	protected abstract RecyclerView.LayoutManager createLayoutManager();

	protected void addDecorations(RecyclerView view) {
	}

	protected void configureView(RecyclerView view) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	protected abstract String getTitle(Context context);

}
