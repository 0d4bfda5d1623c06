/*
 * Inflates the premium purchase screen, wraps its two required views in a binding, and wires the
 * buy button from stored preferences. The buy button gets a BuyClickListener with mode 0. If a
 * stored preference string equals a fixed value, it instead gets the already-bought label and mode
 * 1. The price button shows a stored price, or a default if none is stored.
 */
package com.valvarel.WordCounter.free.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import bindings.BuyPremiumBinding;

import com.google.android.material.button.MaterialButton;
import com.valvarel.WordCounter.free.R;

import listener.BuyClickListener;
import prefs.PreferencesProvider;
import app.util.FileUtils;

public class FragmentBuyPremium extends Fragment {
	
	public static final int DEFAULT_FLAG = 0;
	
	public BuyPremiumBinding binding;
	
	public FragmentBuyPremium() {
		// Constructor Fragment wajib kosong
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_buy_premium, container, false);
		// missingId is moved on before each lookup, so the thrown message names the view that was
		// not found.
		int missingId = R.id.BtnGoPremium;
		Button btnGoPremium = (Button) FileUtils.findChildViewById(view, R.id.BtnGoPremium);
		if (btnGoPremium != null) {
			missingId = R.id.TextViewPrice;
			MaterialButton textViewPrice = (MaterialButton) FileUtils.findChildViewById(view, R.id.TextViewPrice);
			if (textViewPrice != null) {
				binding = new BuyPremiumBinding((ScrollView) view, btnGoPremium, textViewPrice, 7);
				
				SharedPreferences settings = PreferencesProvider.getPreferences(requireContext());
				
				// The default value differs from the compared value, so a missing key takes the
				// mode 0 path.
				if (!settings.getString("textSizng", "Px234WWeX88785452dddho00-256845T")
						.equals("Px234LLLXXXEEEkdgjifdjho00-34345T")) {
					((Button) binding.c).setOnClickListener(new BuyClickListener(this, 0));
				} else {
					((Button) binding.c).setText(R.string.already_bought);
					((Button) binding.c).setOnClickListener(new BuyClickListener(this, 1));
				}
				
				((MaterialButton) binding.d).setText(settings.getString("CPREMIUM_PLAN_PRICE","USD 5.0"));
				
				return (ScrollView) binding.b;
			}
		}
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
	
	@Override
	public void onDestroyView() {
		// Clearing the binding before super drops its references to the destroyed views.
		binding = null;
		super.onDestroyView();
	}
}
