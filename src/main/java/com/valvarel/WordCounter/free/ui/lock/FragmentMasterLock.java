/*
 * Shows the master-PIN lock screen through an anonymous LockPresenter bound to the hosting
 * BaseActivity. The presenter inflates the view and calls back here to go back, to warn that the
 * PIN is still required, or to confirm the PIN and leave. The fragment clears the presenter's
 * binding when its view is destroyed.
 */
package com.valvarel.WordCounter.free.ui.lock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;

import presenter.LockPresenter;

import activity.BaseActivity;

import util.UiUtils;

public class FragmentMasterLock extends Fragment {
	public LockPresenter lockPresenter;

	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// The overrides read the presenter's own binding, so they only work between createView and
		// onDestroyView.
		this.lockPresenter = new LockPresenter((BaseActivity) requireActivity()) {
			@Override
			public void onNavigateUp() {
				Navigation.findNavController(binding.root).navigateUp();
			}

			@Override
			public void onMasterPinRequired() {
				UiUtils.showToast(FragmentMasterLock.this.requireContext(),
						FragmentMasterLock.this.getString(R.string.you_must_verify_master_pin_first));
			}

			@Override
			public void onMasterPinVerified() {
				UiUtils.showToast(FragmentMasterLock.this.requireContext(),
						FragmentMasterLock.this.getString(R.string.now_you_can_lock_or_unlock_documents));
				Navigation.findNavController(binding.root).navigateUp();
			}
		};
		this.lockPresenter.createView(inflater, container);
		return this.lockPresenter.binding.root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.lockPresenter.binding = null;
	}
}
