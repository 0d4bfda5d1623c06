package listeners;

import com.google.android.material.tabs.TabLayoutMediator;
import com.valvarel.WordCounter.free.ui.activity.ActivityBackupAgent;

/**
 * Tab titles for the tab strips.
 */
public final class TabStrategies {
    /**
     * The backup screen's tabs take their titles from ActivityBackupAgent.tabTitles, by position.
     */
    public static final TabLayoutMediator.TabConfigurationStrategy BACKUP_TABS =
            (tab, position) -> tab.setText(ActivityBackupAgent.tabTitles[position]);
}
