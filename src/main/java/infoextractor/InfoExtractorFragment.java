/*
 * A screen where checkboxes choose which kinds of information to extract from the text held in the
 * shared AnalysisViewModel, with the results listed through InfoAdapter. onCreateView binds the
 * layout by hand, starts a ResultDispatcher on its executor with the input text and options, and
 * maps each checkbox id to a task key and an item type. Checking a box enqueues its key. Results
 * come back through onResult, which moves to the main thread, appends the returned strings as
 * items of that type and publishes the merged list to viewModel.items. Unchecking a box publishes
 * the list without that type, and non-premium users may only check the email box.
 */
package infoextractor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;

import viewmodel.AnalysisViewModel;

import databinding.FragmentInfoExtractorBinding;
import app.textstats.ResultDispatcher;
import app.util.AppUtils;

import prefs.PreferencesProvider;

import app.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoExtractorFragment extends Fragment implements ResultDispatcher.ResultListener, CompoundButton.OnCheckedChangeListener {

    public InfoAdapter adapter;
    /**
     * Set from the stored settings in onCreateView. When false, every box except email is blocked.
     */
    public boolean premium;
    public AnalysisViewModel viewModel;
    public FragmentInfoExtractorBinding binding;
    public RecyclerView recyclerView;
    /**
     * Bound to the main looper, so work posted from dispatcher callbacks runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps a checkbox view id to {task key, item type}. Index 0 is the key sent to the dispatcher
     * and matched against results, and index 1 is the InfoItem type used for display and for
     * removal.
     */
    public HashMap<Integer, String[]> checkBoxTypes;
    /**
     * Runs the extraction tasks. It is replaced on every onCreateView and stopped in onDestroy.
     */
    public ResultDispatcher extractor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_extractor, container, false);
        // each view is looked up in turn; the first missing one is reported
        FragmentInfoExtractorBinding inflated = null;
        // missingId is moved to the next id before each lookup, so if that lookup returns null it
        // names that view: a missing hashtag checkbox reports checkBox_hashtag.
        int missingId = R.id.checkBox_email;
        CheckBox emailBox = (CheckBox) FileUtils.findChildViewById(view, R.id.checkBox_email);
        if (emailBox != null) {
            missingId = R.id.checkBox_Exclamations;
            CheckBox exclamationBox = (CheckBox) FileUtils.findChildViewById(view, R.id.checkBox_Exclamations);
            if (exclamationBox != null) {
                missingId = R.id.checkBox_hashtag;
                CheckBox hashtagBox = (CheckBox) FileUtils.findChildViewById(view, R.id.checkBox_hashtag);
                if (hashtagBox != null) {
                    missingId = R.id.checkBox_NormalSentence;
                    CheckBox normalSentenceBox = (CheckBox) FileUtils.findChildViewById(view, R.id.checkBox_NormalSentence);
                    if (normalSentenceBox != null) {
                        missingId = R.id.checkBox_PhoneNumbers;
                        CheckBox phoneBox = (CheckBox) FileUtils.findChildViewById(view, R.id.checkBox_PhoneNumbers);
                        if (phoneBox != null) {
                            missingId = R.id.checkBox_Questions;
                            CheckBox questionBox = (CheckBox) FileUtils.findChildViewById(view, R.id.checkBox_Questions);
                            if (questionBox != null) {
                                missingId = R.id.checkbox_url;
                                CheckBox urlBox = (CheckBox) FileUtils.findChildViewById(view, R.id.checkbox_url);
                                if (urlBox != null) {
                                    missingId = R.id.recyclerview_infoextractor;
                                    RecyclerView recycler = (RecyclerView) FileUtils.findChildViewById(view, R.id.recyclerview_infoextractor);
                                    if (recycler != null) {
                                        inflated = new FragmentInfoExtractorBinding((LinearLayout) view, emailBox, exclamationBox,
                                                hashtagBox, normalSentenceBox, phoneBox, questionBox, urlBox, recycler);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (inflated == null) {
            // Throws with the resource name of the missing view instead of going on with a partly
            // bound layout.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        binding = inflated;
        premium = false;
        premium = AppUtils.isSettingsValid(PreferencesProvider.getPreferences(requireContext()));

        // Scoped to the activity, so this instance is the same one every fragment of that activity
        // gets for AnalysisViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(AnalysisViewModel.class);

        recyclerView = (RecyclerView) binding.recyclerviewInfoextractor;
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // resizing itself when items change.
        recyclerView.setHasFixedSize(true);
        // 1 = vertical orientation
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        adapter = new InfoAdapter(requireActivity());
        recyclerView.setAdapter(adapter);
        // A dispatcher left from an earlier view of this fragment is stopped before it is replaced.
        if (extractor != null) {
            extractor.stop();
        }
        // The dispatcher receives the input text value current at this moment, together with the
        // options and this fragment as its result listener.
        extractor = new ResultDispatcher(requireContext(), 1, this, viewModel.inputText.getValue(), viewModel.getInputOptions());
        extractor.running = true;
        // Started here and stopped in onDestroy(), which clears running and closes the dispatcher's
        // resources.
        extractor.executor.execute(extractor.loop);

        // Filled before the listeners below are attached, because onCheckedChanged looks up each
        // clicked box here and ignores ids it cannot find.
        checkBoxTypes = new HashMap<>();
        // Email is the only type open without premium, and its key "EmailsList" is the one tested
        // in onCheckedChanged.
        checkBoxTypes.put(((CheckBox) binding.checkBoxEmail).getId(), new String[]{"EmailsList", "EMAIL"});
        checkBoxTypes.put(((CheckBox) binding.checkBoxHashtag).getId(), new String[]{"HashTagsList", "HASHTAGS"});
        checkBoxTypes.put(((CheckBox) binding.checkboxUrl).getId(), new String[]{"URLsList", "URLS"});
        checkBoxTypes.put(((CheckBox) binding.checkBoxPhoneNumbers).getId(), new String[]{"ExtractPhoneNumbers", "PHONE"});
        checkBoxTypes.put(((CheckBox) binding.checkBoxQuestions).getId(), new String[]{"ExtractQuestionSentences", "QUESTION_SENTENCE"});
        checkBoxTypes.put(((CheckBox) binding.checkBoxExclamations).getId(), new String[]{"ExtractExclamationSentences", "EXCLAMATION_SENTENCE"});
        checkBoxTypes.put(((CheckBox) binding.checkBoxNormalSentence).getId(), new String[]{"ExtractNormalSentences", "NORMAL_SENTENCE"});

        ((CheckBox) binding.checkBoxEmail).setOnCheckedChangeListener(this);
        ((CheckBox) binding.checkboxUrl).setOnCheckedChangeListener(this);
        ((CheckBox) binding.checkBoxHashtag).setOnCheckedChangeListener(this);
        ((CheckBox) binding.checkBoxPhoneNumbers).setOnCheckedChangeListener(this);
        ((CheckBox) binding.checkBoxQuestions).setOnCheckedChangeListener(this);
        ((CheckBox) binding.checkBoxExclamations).setOnCheckedChangeListener(this);
        ((CheckBox) binding.checkBoxNormalSentence).setOnCheckedChangeListener(this);
        return (LinearLayout) binding.rootView;
    }

    @Override
    public void onDestroy() {
        // The dispatcher is null if the view was never created, so the check avoids calling stop
        // on nothing.
        if(extractor != null){
            extractor.stop();
        }
        super.onDestroy();
    }

    /**
     * Replaces the adapter's list with the delivered list and redraws every row. The old list
     * object is cleared first, so anything still holding it sees it empty.
     */
    public Observer<ArrayList<InfoItem>> listObserver = new Observer<>() {
        @Override
        public void onChanged(ArrayList<InfoItem> list) {
            adapter.items.clear();
            adapter.items = list;
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onResult(int mode, ResultDispatcher.QueuedTask task, Bundle bundle) {
        // Posted to the main looper because LiveData.setValue must be called on the main thread,
        // and the adapter's list is read there too.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The task key is matched against index 0 of each entry, and a key with no entry
                // adds nothing. For example, key "URLsList" with List ["a", "b"] appends two items
                // of type "URLS".
                for(String[] tokens : checkBoxTypes.values()) {
                    if (task.key.equals(tokens[0])) {
                        // Builds on a copy of the current items, so results of earlier tasks stay
                        // listed and the adapter's list is not changed before the new one is
                        // published.
                        ArrayList<InfoItem> list = new ArrayList<>(adapter.items);
                        // The result bundle is expected to carry the strings under "List".
                        for (String text : bundle.getStringArrayList("List"))
                            list.add(new InfoItem(tokens[1], text));
                        viewModel.items.setValue(list);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        String[] type = checkBoxTypes.get(button.getId());
        // Ignores views that are not mapped checkboxes.
        if(type == null)
            return;
        // For a non-premium user, checking any box but email shows the premium dialog and unchecks
        // the box. That setChecked(false) re-enters this method with isChecked false and filters
        // out items of a type that was never added, so the published list has the same contents.
        if(isChecked && !premium && !type[0].equals("EmailsList")){
            AppUtils.showPremiumDialog(requireContext());
            button.setChecked(false);
        } else if(isChecked) {
            // Queues the task by key. Its result returns through onResult.
            extractor.enqueue(type[0]);
        } else {
            // Removes only this box's type: unchecking links keeps the email and hashtag items.
            ArrayList<InfoItem> list = new ArrayList<>();
            for(InfoItem item : adapter.items)
                if(!item.type.equals(type[1]))
                    list.add(item);
            viewModel.items.setValue(list);
        }
    }
}
