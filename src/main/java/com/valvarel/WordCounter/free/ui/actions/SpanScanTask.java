/*
 * Runs a full header scan of the text, from offset 0 to its length, into the given root node, then
 * posts a PostParseTask (kind 2, carrying the parser) to the scanner's main-looper handler. Run on
 * a background thread, the scan happens there and the follow-up runs on the UI thread.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.text.Editable;

import backup.PostParseTask;
import spinner.SpinnerTree;

public class SpanScanTask implements Runnable {

    public final HashtagSpanScanner scanner;
    public final Editable text;
    public final SpinnerTree.Node node;
    public final SpinnerTree parser;

    public SpanScanTask(HashtagSpanScanner instance,
                        Editable text,
                        SpinnerTree.Node           node,
                        SpinnerTree          parser)
    {
        this.scanner = instance;
        this.text = text;
        this.node = node;
        this.parser = parser;
    }

    @Override
    public void run() {
        scanner.scanSpans(text, text.length(), 0, node);
        // The post comes only after scanSpans has returned, so the follow-up sees the finished
        // tree and the filled section_start_indexes.
        scanner.handler.post(new PostParseTask(this, parser, 2));
    }


}
