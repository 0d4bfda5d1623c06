package backup;

import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.valvarel.WordCounter.free.ui.actions.HashtagSpanScanner;
import com.valvarel.WordCounter.free.ui.actions.SpanScanTask;

import spinner.SpinnerItemBinder;
import spinner.SpinnerTree;

/**
 * Posted to the main thread once SpanScanTask has built the outline tree: binds one row per
 * heading (parents first) into a scrolling list and shows it in the scanner's sheet.
 */
public final class PostParseTask implements Runnable {
    public final SpanScanTask task;
    public final SpinnerTree tree;
    public final int mode;

    public PostParseTask(SpanScanTask task, SpinnerTree tree, int mode) {
        this.task = task;
        this.tree = tree;
        this.mode = mode;
    }

    @Override
    public void run() {
        HashtagSpanScanner scanner = task.scanner;
        NestedScrollView scrollView = new NestedScrollView(scanner.context);
        LinearLayout container = new LinearLayout(scanner.context);
        container.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(container);
        tree.root.traverse(tree.root, new SpinnerItemBinder(tree, container));
        scanner.dialog.setContentView(scrollView);
        scanner.dialog.show();
    }
}
