package frequency;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;

import app.textstats.DispatchRunnable;
import app.textstats.ResultDispatcher;
import app.textstats.WordFrequency;
import viewmodel.AnalysisViewModel;

/**
 * Word-frequency tab of the text analysis: every word of the text with how often it occurs, most
 * frequent first; stop words are shown dimmed.
 */
public class StatisticsFragment extends Fragment implements ResultDispatcher.ResultListener {

    public AnalysisViewModel viewModel;
    public RecyclerView recyclerView;
    public final WordAdapter adapter = new WordAdapter();

    /**
     * Shows the list the view model holds; the activity observes statisticsData with it.
     */
    public final Observer<ArrayList<WordFrequency.WordCount>> statisticsObserver = new Observer<ArrayList<WordFrequency.WordCount>>() {
        @Override
        public void onChanged(ArrayList<WordFrequency.WordCount> list) {
            adapter.items.clear();
            if (list != null) adapter.items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_frequency, container, false);
        recyclerView = view.findViewById(R.id.recyclerview_word_frequency);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        viewModel = new ViewModelProvider(requireActivity()).get(AnalysisViewModel.class);
        statisticsObserver.onChanged(viewModel.statisticsData.getValue());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The word list is computed once per view, in the background.
        ResultDispatcher counter = new ResultDispatcher(requireContext(), 2, this, viewModel.text.getValue(), viewModel.getOptions());
        counter.enqueue("WordsListWithStopWordsInfo");
        counter.executor.execute(new DispatchRunnable(counter));
    }

    @Override
    public void onResult(int clientId, ResultDispatcher.QueuedTask task, final Bundle result) {
        final ArrayList<WordFrequency.WordCount> words = result.getParcelableArrayList("List");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                viewModel.statisticsData.setValue(words);
            }
        });
    }

    public static class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordHolder> {
        public final ArrayList<WordFrequency.WordCount> items = new ArrayList<>();

        @NonNull
        @Override
        public WordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.part_word_frequency, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull WordHolder holder, int position) {
            WordFrequency.WordCount item = items.get(position);
            holder.word.setText(item.word);
            holder.count.setText(String.valueOf(item.count));
            holder.itemView.setAlpha(item.isStopWord ? 0.5f : 1f);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class WordHolder extends RecyclerView.ViewHolder {
            public final TextView word;
            public final TextView count;

            public WordHolder(View view) {
                super(view);
                word = view.findViewById(R.id.textWord);
                count = view.findViewById(R.id.textWordCount);
            }
        }
    }
}
