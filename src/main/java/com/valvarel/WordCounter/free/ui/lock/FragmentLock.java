/*
 * Shows a four-digit PIN pad that either checks the master PIN stored under the CLOCKPASS
 * preference or sets a new one. Success is recorded as the dirty flag on the activity-scoped
 * DocumentViewModel. onCreateView binds the views, loads the saved PIN and picks a stage. Each
 * digit click then goes through appendDigit, which fills the dots and, on the fourth digit,
 * compares the input and moves between stage and setup step. Every step change goes through
 * setSetupStep, which wipes the current input, so a rejected entry restarts that step. Completed
 * checks or saves end in finishVerification, which navigates up.
 */
package com.valvarel.WordCounter.free.ui.lock;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.button.MaterialButton;
import com.valvarel.WordCounter.free.R;

import databinding.FragmentLockBinding;

import prefs.PreferencesProvider;

import app.util.AppUtils;

import app.wordcount.DocumentViewModel;

import app.util.FileUtils;

public class FragmentLock extends Fragment implements View.OnClickListener {

    public FragmentLockBinding binding;

    /**
     * 1 checks the saved PIN, 2 changes an existing PIN and 3 sets a first PIN; setStage turns 2
     * into 3 when nothing is stored.
     */
    public int stage;
    /**
     * Digits typed in the current entry, from 0 to 4; appendDigit ignores presses past 4, and
     * updateIndicators uses this count to pick which dot to fill.
     */
    public int enteredDigits;
    /**
     * 1 asks for the current PIN, 2 for a new PIN and 3 for its confirmation; setSetupStep sets
     * the prompt to match.
     */
    public int setupStep;

    /**
     * Digits typed in the current entry, rebuilt from empty at each step change.
     */
    public String enteredPin;
    /**
     * The new PIN typed at step 2, held so the step 3 entry can be compared with it.
     */
    public String newPin;
    /**
     * The PIN stored under CLOCKPASS, or the string "null" when none is stored; that string, not a
     * Java null, is the no-PIN marker throughout this class.
     */
    public String savedPin;

    public SharedPreferences preferences;
    /**
     * Taken from the activity's ViewModelProvider, so its dirty flag, used here as the verified
     * state, belongs to the activity and outlives this fragment's view.
     */
    public DocumentViewModel lockViewModel;


    public FragmentLock() {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lock, container, false);

        // Each required view is looked up by id, and a missing one throws NullPointerException
        // naming the resource, so a layout that drops one of these views fails here rather than
        // later.
        MaterialButton btn0 = (MaterialButton) FileUtils.findChildViewById(view, R.id.Btn0);
        if (btn0 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.Btn0)));
        MaterialButton btn1 = (MaterialButton) FileUtils.findChildViewById(view, R.id.Btn1);
        if (btn1 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.Btn1)));
        MaterialButton btn2 = (MaterialButton) FileUtils.findChildViewById(view, R.id.Btn2);
        if (btn2 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.Btn2)));
        MaterialButton btn3 = (MaterialButton) FileUtils.findChildViewById(view, R.id.Btn3);
        if (btn3 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.Btn3)));
        MaterialButton btn4 = (MaterialButton) FileUtils.findChildViewById(view, R.id.Btn4);
        if (btn4 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.Btn4)));
        MaterialButton btn5 = (MaterialButton) FileUtils.findChildViewById(view, R.id.Btn5);
        if (btn5 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.Btn5)));
        MaterialButton btn6 = (MaterialButton) FileUtils.findChildViewById(view, R.id.Btn6);
        if (btn6 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.Btn6)));
        MaterialButton btn7 = (MaterialButton) FileUtils.findChildViewById(view, R.id.Btn7);
        if (btn7 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.Btn7)));
        MaterialButton btn8 = (MaterialButton) FileUtils.findChildViewById(view, R.id.Btn8);
        if (btn8 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.Btn8)));
        MaterialButton btn9 = (MaterialButton) FileUtils.findChildViewById(view, R.id.Btn9);
        if (btn9 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.Btn9)));
        Button btnClose = (Button) FileUtils.findChildViewById(view, R.id.BtnClose);
        if (btnClose == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.BtnClose)));
        Button btnNewSetup = (Button) FileUtils.findChildViewById(view, R.id.BtnNewSetup);
        if (btnNewSetup == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.BtnNewSetup)));
        ImageView imgLock = (ImageView) FileUtils.findChildViewById(view, R.id.ImgLock);
        if (imgLock == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.ImgLock)));
        TextView textViewMsg = (TextView) FileUtils.findChildViewById(view, R.id.TextViewMsg);
        if (textViewMsg == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.TextViewMsg)));
        TextView textViewNewSetupMsg = (TextView) FileUtils.findChildViewById(view, R.id.TextViewNewSetupMsg);
        if (textViewNewSetupMsg == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.TextViewNewSetupMsg)));
        AppCompatButton indicator01 = (AppCompatButton) FileUtils.findChildViewById(view, R.id.indicator01);
        if (indicator01 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.indicator01)));
        AppCompatButton indicator02 = (AppCompatButton) FileUtils.findChildViewById(view, R.id.indicator02);
        if (indicator02 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.indicator02)));
        AppCompatButton indicator03 = (AppCompatButton) FileUtils.findChildViewById(view, R.id.indicator03);
        if (indicator03 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.indicator03)));
        AppCompatButton indicator04 = (AppCompatButton) FileUtils.findChildViewById(view, R.id.indicator04);
        if (indicator04 == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.indicator04)));

        // The binding is built by hand from the views found above, in the order its constructor
        // takes them; setSetupStep and updateIndicators read it, so it must exist before any stage
        // or step is set below.
        binding = new FragmentLockBinding((FrameLayout) view, btn0, btn1, btn2, btn3, btn4,
                btn5, btn6, btn7, btn8, btn9, btnClose, btnNewSetup, imgLock,
                textViewMsg, textViewNewSetupMsg, indicator01, indicator02,
                indicator03, indicator04);

        preferences = PreferencesProvider.getPreferences(requireContext());
        lockViewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);

        // An earlier successful verification leaves the dirty flag set, so the open lock is shown
        // at once.
        if (lockViewModel.getDirty())
            binding.imgLock.setImageResource(R.drawable.ic_lock_open_24);

        enteredPin = preferences.getString("CLOCKPASS", "null");

        enteredDigits = 0;
        enteredPin = "";
        newPin = "";
        savedPin = preferences.getString("CLOCKPASS", "null");

        // stage is still 0 here, so this call clears the input and sets a prompt that the setStage
        // calls below replace.
        setSetupStep(1);

        setStage(1);

        // No stored PIN means first-time setup (stage 3), which skips checking a current PIN and
        // asks straight for a new one.
        if ("null".equals(savedPin))
            setStage(3);
        else
            setStage(1);

        binding.btn0.setOnClickListener(this);
        binding.btn1.setOnClickListener(this);
        binding.btn2.setOnClickListener(this);
        binding.btn3.setOnClickListener(this);
        binding.btn4.setOnClickListener(this);
        binding.btn5.setOnClickListener(this);
        binding.btn6.setOnClickListener(this);
        binding.btn7.setOnClickListener(this);
        binding.btn8.setOnClickListener(this);
        binding.btn9.setOnClickListener(this);
        binding.btnNewSetup.setOnClickListener(this);
        binding.btnClose.setOnClickListener(this);

        return binding.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released once the view is gone; any method here that runs after this would
        // fail on the null binding.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

        if (v == binding.btnNewSetup) {
            // setStage(2) starts a PIN change, or falls through to stage 3 when no PIN is stored.
            setStage(2);
        } else if (v == binding.btn0) {
            appendDigit("0");
        } else if (v == binding.btn1) {
            appendDigit("1");
        } else if (v == binding.btn2) {
            appendDigit("2");
        } else if (v == binding.btn3) {
            appendDigit("3");
        } else if (v == binding.btn4) {
            appendDigit("4");
        } else if (v == binding.btn5) {
            appendDigit("5");
        } else if (v == binding.btn6) {
            appendDigit("6");
        } else if (v == binding.btn7) {
            appendDigit("7");
        } else if (v == binding.btn8) {
            appendDigit("8");
        } else if (v == binding.btn9) {
            appendDigit("9");
        } else if (v == binding.btnClose) {
            // Close leaves without touching the verified flag.
            finishVerification(null);
        }

    }

    /**
     * Adds one digit and, when it is the fourth, acts on the finished entry. Example: with three
     * digits typed, pressing 7 gives next = 4, so the digit is appended, the fourth dot is filled
     * and the entry is checked; a press while four digits are already held gives next = 5 and is
     * ignored.
     */
    public final void appendDigit(String value) {

        int next = enteredDigits + 1;

        if (next <= 4) {
            enteredDigits += 1;
            enteredPin += value;
            updateIndicators();
        }

        if (next == 4) {

            // Stages 2 and 3 share the step 2 and step 3 branches; only stage 2 starts at step 1,
            // since stage 3 begins at step 2.
            if (stage == 3 || stage == 2) {

                // Changing a PIN first needs the current one; a wrong entry shakes the lock and
                // restarts step 1.
                if (stage == 2 && setupStep == 1) {
                    if (enteredPin.equals(savedPin)) {
                        setSetupStep(2);
                    } else {
                        shakeDisplay();
                        setSetupStep(1);
                    }

                } else if (setupStep == 2) {
                    // The first entry of the new PIN is held and the pad cleared for confirmation;
                    // nothing is saved yet.
                    newPin = enteredPin;
                    setSetupStep(3);
                } else if (setupStep == 3) {
                    // Example: 5678 at step 2 and 5678 again here stores 5678 under CLOCKPASS and
                    // finishes as verified; 5679 instead clears the pad and asks for the
                    // confirmation again, while newPin stays 5678.
                    if (enteredPin.equals(newPin)) {
                        preferences.edit().putString("CLOCKPASS", newPin).apply();
                        finishVerification(Boolean.TRUE);
                    } else {
                        setSetupStep(3);
                        shakeDisplay();
                    }
                }

            } else if (stage == 1) {
                // A wrong PIN also clears any earlier verification, so the closed lock icon is
                // shown and the flag is reset before the pad restarts.
                if (enteredPin.equals(savedPin)) {
                    finishVerification(Boolean.TRUE);
                } else {
                    binding.imgLock.setImageResource(R.drawable.ic_lock_24);
                    lockViewModel.setDirty(false);
                    shakeDisplay();
                    setSetupStep(1);
                }
            }

        }
    }

    /**
     * Stage 3 hides the new-setup button, shows the setup notice and starts at step 2. Stage 2
     * hides the button and starts at step 1, or reroutes to stage 3 when savedPin is the "null"
     * marker; stage 3 never recurses, so this ends after one call. Stage 1 starts at step 1, and
     * any other value only stores the number.
     */
    public final void setStage(int x) {
        stage = x;

        if (stage == 3) {
            setSetupStep(2);
            binding.btnNewSetup.setVisibility(View.INVISIBLE);
            binding.textViewNewSetupMsg.setVisibility(View.VISIBLE);
        } else if (stage == 2) {
            if (!savedPin.equals("null")) {
                setSetupStep(1);
                binding.btnNewSetup.setVisibility(View.INVISIBLE);
            } else {
                setStage(3);
            }
        } else if (stage == 1) {
            setSetupStep(1);
        }
    }

    /**
     * The input is cleared and the dots repainted idle before the step changes, so every step
     * starts a fresh four-digit entry. The step 1 prompt depends on the stage: in stage 1 it reads
     * already verified when the dirty flag is set and otherwise asks for the master PIN; in any
     * other stage it asks for the current PIN.
     */
    public final void setSetupStep(int t) {
        enteredDigits = 0;
        enteredPin = "";
        updateIndicators();

        setupStep = t;
        if (setupStep == 1) {
            if (stage == 1) {
                if (!lockViewModel.getDirty()) {
                    binding.textViewMsg.setText(getString(R.string.enter_master_pin));
                } else {
                    binding.textViewMsg.setText(getString(R.string.already_verified));
                }
            } else {
                binding.textViewMsg.setText(R.string.enter_your_current_master_pin);
            }
        } else if (setupStep == 2) {
            binding.textViewMsg.setText(R.string.enter_new_master_pin);
        } else if (setupStep == 3) {
            binding.textViewMsg.setText(R.string.comfirm_new_master_pin);
        }
    }

    /**
     * Signals a rejected entry by shaking the lock icon.
     */
    public final void shakeDisplay() {
        Animation h = AnimationUtils.loadAnimation(requireContext(), R.anim.view_shake);
        binding.imgLock.startAnimation(h);
    }

    /**
     * A new oval drawable in the given color replaces the button's background on each call, so any
     * earlier tint is discarded.
     */
    public final void tintIndicator(AppCompatButton view, int color) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        view.setBackground(drawable);
    }

    /**
     * Only the dot for the newest digit is filled, which relies on enteredDigits rising by one
     * between calls; at 0 all four dots are repainted in the idle color, which is how setSetupStep
     * clears them. Both colors are theme attributes resolved by name.
     */
    public final void updateIndicators() {

        int activeColor = AppUtils.resolveThemeAttr(requireContext(), "colorSecondaryVariant");

        if (enteredDigits == 0) {
            int idleColor = AppUtils.resolveThemeAttr(requireContext(), "colorOnSecondary");
            tintIndicator(binding.indicator01, idleColor);
            tintIndicator(binding.indicator02, idleColor);
            tintIndicator(binding.indicator03, idleColor);
            tintIndicator(binding.indicator04, idleColor);
        } else if (enteredDigits == 1) {
            tintIndicator(binding.indicator01, activeColor);
        } else if (enteredDigits == 2) {
            tintIndicator(binding.indicator02, activeColor);
        } else if (enteredDigits == 3) {
            tintIndicator(binding.indicator03, activeColor);
        } else if (enteredDigits == 4) {
            tintIndicator(binding.indicator04, activeColor);
        }

    }

    /**
     * null means no change to the verified flag, true marks the user verified and shows the
     * confirmation, and false clears the flag. All three then navigate up.
     */
    public final void finishVerification(Boolean x) {

        if (x == null) {
            Navigation.findNavController(binding.rootView).navigateUp();
        } else if (x) {
            // The view model is activity-scoped, so the set flag makes the next opening of this
            // screen show the open lock and the already-verified prompt.
            lockViewModel.setDirty(true);
            binding.textViewMsg.setText(R.string.verified);
            binding.imgLock.setImageResource(R.drawable.ic_lock_open_24);
            AppUtils.showToast(requireContext(), getString(R.string.now_you_can_lock_or_unlock_documents));
            Navigation.findNavController(binding.rootView).navigateUp();
        } else {
            lockViewModel.setDirty(false);
            Navigation.findNavController(binding.rootView).navigateUp();
        }
    }

}
