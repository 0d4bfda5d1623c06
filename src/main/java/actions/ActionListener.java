package actions;

import com.valvarel.WordCounter.free.ui.preference.FragmentGrowthSetting;
import com.valvarel.WordCounter.free.ui.templates.fragment.FragmentOrderlyEnablers;

import app.util.AppUtils;

/**
 * Guards the growth statistic switches (mode 16): rows marked premium by their defaultValue can
 * only be switched on when the premium check passed; otherwise the locked-feature dialog shows.
 */
public final class ActionListener implements FragmentOrderlyEnablers.EnablerListener {
    public final FragmentGrowthSetting fragment;
    public final int mode;

    public ActionListener(FragmentGrowthSetting fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public boolean onCheckedChange(FragmentOrderlyEnablers.EnablerDataHolder holder, boolean checked) {
        if (checked && Boolean.TRUE.equals(holder.defaultValue) && !fragment.enabled) {
            AppUtils.showPremiumDialog(fragment.requireContext());
            return false;
        }
        return true;
    }
}
