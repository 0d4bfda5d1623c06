/*
 * Shows the import settings screen, whose single button displays the stored import file encoding
 * and is wired to EncodingClickListener. setImportEncoding saves a new encoding and relabels the
 * button. onCreateView verifies the three expected views, builds the binding and loads the
 * preference, and onDestroyView drops the binding.
 */
package com.valvarel.WordCounter.free.ui.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.valvarel.WordCounter.free.R;

import settings.EncodingClickListener;

import bindings.ImportSettingsBinding;

import prefs.PreferencesProvider;

import app.util.FileUtils;

import registry.ColorFilterRegistry;

public class FragmentImportSettings extends Fragment {

	public ImportSettingsBinding binding;
	public SharedPreferences preferences;
	/**
	 * Flag handed to EncodingClickListener when the button is wired.
	 */
	public final static int defaultFlag = 0;

	/**
	 * Needs preferences, which onCreateView assigns. The edit is applied asynchronously, and the
	 * button text changes only while a view exists, so a call after onDestroyView still saves the
	 * encoding.
	 */
	public final void setImportEncoding(final String encoding) {
		this.preferences.edit().putString("IMPORT_FILE_ENCODING", encoding).apply();
		ImportSettingsBinding binding = this.binding;
		if (binding != null) {
			((Button) binding.btnSetEncoding).setText(encoding);
		}
	}

	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_import_settings, container, false);

		// Every view of the layout is required; the first one missing is reported after this block
		int missingId;
		// missingId holds the id being searched, so a break reports the first absent view.
		lookup:
		{
			missingId = R.id.btnSetEncoding;
			Button btnSetEncoding = (Button) FileUtils.findChildViewById(view, missingId);
			if (btnSetEncoding == null) break lookup;

			missingId = R.id.textViewImportSettings;
			TextView textViewImportSettings = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewImportSettings == null) break lookup;

			missingId = R.id.textviewEncoding;
			TextView textviewEncoding = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textviewEncoding == null) break lookup;

			this.binding = new ImportSettingsBinding((ConstraintLayout) view, btnSetEncoding,
					textViewImportSettings, textviewEncoding, 9);
			// Preferences are loaded before the button text is read from them and before any click
			// can reach setImportEncoding; with no stored value the button shows
			// ColorFilterRegistry.DEFAULT_ENCODING.
			this.preferences = PreferencesProvider.getPreferences(requireContext());

			((Button) this.binding.btnSetEncoding).setOnClickListener(new EncodingClickListener(this, FragmentImportSettings.defaultFlag));

			((Button) this.binding.btnSetEncoding).setText(this.preferences.getString("IMPORT_FILE_ENCODING", ColorFilterRegistry.DEFAULT_ENCODING));

			return (ConstraintLayout) this.binding.root;
		}
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.binding = null;
	}
}
