/*
 * Builds a section tree from the HeaderSpan markup in an Editable by walking the text one line at
 * a time. Each heading is nested under the nearest enclosing ancestor whose weight (the span's
 * scale) is greater than its own. scanSpans handles one line and recurses with the section that is
 * current after that line, so a line without a heading keeps the previous parent. Each heading's
 * start offset is stored in section_start_indexes. The main-looper handler lets a background
 * caller such as SpanScanTask post follow-up work to the UI thread.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.text.spans.HeaderSpan;
import spinner.SpinnerTree;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class HashtagSpanScanner implements SpinnerTree.SelectionListener {

    /**
     * Maps a section node's index to the character offset where its header span starts; a repeated
     * index overwrites the earlier entry.
     */
    public HashMap<Integer, Integer> section_start_indexes;

    /**
     * Bound to the main looper, so any Runnable posted here runs on the UI thread even when the
     * scan itself ran elsewhere.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    public BottomSheetDialog dialog;

    public HashtagSpanScanner(Context context) {
        this.context = context;
        section_start_indexes = new HashMap<>();
        this.dialog = new BottomSheetDialog(context);
    }

    /**
     * end must not exceed text.length(). The call returns at once when current is negative or has
     * reached end. There is one recursive call per line, so stack depth grows with the number of
     * lines scanned.
     */
    public final void scanSpans(Editable text, int end, int current, SpinnerTree.Node parent) {
        if (current < 0 || current >= end)
            return;

        SpinnerTree.Node currentSection;

        // nl stops at the line's newline or at end, then is clamped to end - 1. For example, with
        // "ab\ncd", end 5 and current 0, nl becomes 2; the next call starts at 3, runs to 5 and is
        // clamped to 4.
        int nl = current;
        for (; nl < end; nl++)
            if (text.charAt(nl) == '\n')
                break;
        nl = Math.min(end - 1, nl);
        // Only spans overlapping this one line are fetched, and only the first of them is used
        // below.
        HeaderSpan[] span = text.getSpans(current, nl, HeaderSpan.class);

        if (span.length > 0) {
            float weight    = span[0].scale;
            int   start     = text.getSpanStart(span[0]);
            int   end2      = text.getSpanEnd(span[0]);
            SpinnerTree.Node   anchor    = new SpinnerTree.Node(text.subSequence(start, end2).toString());

            SpinnerTree.Node ancestor = parent;

            // 1. Determine if the current section is the first level or not
            boolean isFirstLevel = ancestor.level == 0 ? true : false;

            // 2. If not first level, go through the parent list until correct ancestor is found.
            if (!isFirstLevel) {
                // The search climbs while the ancestor's weight is not greater than the new
                // heading's. For example, a parent of weight 1.5 and a heading of weight 2.0 move
                // the search to the parent's parent. A level-0 parent is never climbed.
                if (ancestor.weight <= weight) {                 // while the weight is smaller or equal, take the ancestor's parent.
                    while (ancestor.weight <= weight)
                        ancestor = ancestor.parent;
                }
            }
            // 3. Insert the new section as a child of ancestor
            currentSection = anchor;
            // The level is one below the chosen ancestor, so a heading directly under the root
            // gets level 1.
            currentSection.level  = ancestor.level + 1;
            currentSection.parent = ancestor;

            if (ancestor.children == null) ancestor.children = new ArrayList<>();
            // Duplicate detection relies on how SpinnerTree.Node defines equality; a node judged
            // equal is not added a second time, and its weight is not set.
            if (!ancestor.children.contains(currentSection)) {
                currentSection.level  = ancestor.level + 1;
                currentSection.parent = ancestor;
                currentSection.weight = weight;
                ancestor.children.add(currentSection);
            }
            // The start offset is recorded even when the node was already present among the
            // children.
            section_start_indexes.put(anchor.index, start);

        } else {
            // A line without a heading adds nothing, and the current parent carries over to the
            // next line.
            currentSection = parent;
        }

        // nl + 1 moves past the newline, so the next call begins on the following line.
        scanSpans(text, end, nl + 1, currentSection);
    }
}
