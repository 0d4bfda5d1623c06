/*
 * Handles every button of the find-and-replace bar, choosing the behaviour by the action code
 * given at construction. Next and previous share state in fragment.contentHolder: a copy of the
 * text, the last query, a dirty flag, a reusable Matcher and the last match. Because of this,
 * repeated clicks walk through matches from wherever the previous click stopped. Replace changes
 * only a selection equal to the find text, so the usual order is find, then replace, then find
 * again.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import databinding.FragmentHomeBinding;
import findreplace.FindReplaceBinding;
import app.util.Region;
import app.util.TextHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One listener for the search bar. action 0 hides the panel and 1 toggles the
 * replace row. 2 selects the next match, 3 selects the previous match, and any other value
 * replaces the current selection.
 */
public final class HomeClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; picks the switch branch below.
     */
    public final int action;
    
    public final HomeFragment fragment;
    
    public HomeClickListener(final HomeFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        // The match to select. It stays null when no search runs, which leaves the editor's
        // selection unchanged.
        Region cb=null;
        switch (action) {
            case 0: {
                ((LinearLayoutCompat) ((FindReplaceBinding) (fragment).binding.findAndReplace).rootView).setVisibility(View.GONE);
                break;
            }
            case 1: {
                final HomeFragment fragment = this.fragment;

                // Toggles the replace row. The toggle arrow rotates from 0 to 180 degrees on
                // opening and from 180 back to 0 on closing, over 200 ms, so its angle tracks the
                // row state.
                if (((LinearLayout) ((FindReplaceBinding) fragment.binding.findAndReplace).containerReplace).getVisibility() == View.GONE) {
                    ((LinearLayout) ((FindReplaceBinding) fragment.binding.findAndReplace).containerReplace).setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat((ImageView) ((FindReplaceBinding) fragment.binding.findAndReplace).btnToggleReplace, "rotation", new float[]{0, 180}).setDuration(200).start();
                } else {
                    ((LinearLayout) ((FindReplaceBinding) fragment.binding.findAndReplace).containerReplace).setVisibility(View.GONE);
                    ObjectAnimator.ofFloat((ImageView) ((FindReplaceBinding) fragment.binding.findAndReplace).btnToggleReplace, "rotation", new float[]{180, 0}).setDuration(200).start();

                }
                break;
            }

            case 2: {
                final HomeFragment home = this.fragment;
                final FragmentHomeBinding homeBinding = home.binding;
                // An empty find field does nothing for the forward search.
                if (homeBinding != null && ((EditText) ((FindReplaceBinding) homeBinding.findAndReplace).editTextFind).length() > 0) {
                        // Searches run on contentHolder's copy of the text, not on the editor. The
                        // copy is refreshed here when the text differs.
                        if (!home.editor.getEditableText().toString().equals(home.contentHolder.text)) {
                            home.contentHolder.setText(home.editor.getEditableText().toString());
                        }
                        final TextHolder holder = home.contentHolder;
                        final String query = ((EditText) ((FindReplaceBinding) home.binding.findAndReplace).editTextFind).getText().toString();
                        if (query != null) {
                            // Search forward from the end of the previous match.
                            final Pattern pattern = Pattern.compile(Pattern.quote(query));
                            // The query is matched as plain text, like the replace below. The
                            // matcher is rebuilt only when the query changes or the holder is
                            // dirty.
                            if (!query.equals(holder.lastQuery) || holder.dirty) {
                                if (holder.dirty) {
                                    holder.dirty = false;
                                    // The old match may lie past the end of the changed text.
                                    holder.lastMatch = null;
                                }
                                holder.lastQuery = query;
                                // The new matcher scans holder.text, the copy, so a later edit
                                // must refresh that copy before it can affect results.
                                holder.matcher = pattern.matcher(holder.text);
                            }
                            final Region last = holder.lastMatch;
                            // The search resumes at the previous match's end. In "abab" with query
                            // "ab", the first click finds 0–2, the next searches from 2 and finds
                            // 2–4. A third click finds nothing from 4, so 2–4 stays selected;
                            // there is no wrap-around. find(int) also resets the matcher, which
                            // clears any region left by the backward search.
                            final int from = last != null ? last.y : 0;
                            if (holder.matcher.find(from)) {
                                // Region holds the start in x and the end (exclusive) in y, which
                                // is the pair setSelection takes below.
                                holder.lastMatch = new Region(holder.matcher.start(), holder.matcher.end());
                            }
                            cb = holder.lastMatch;
                        }
                    // Only a non-negative, ordered range reaches setSelection.
                    if (cb != null && cb.x >= 0 && cb.y >=0 && (cb.x <= cb.y)) {
                        if (!home.editor.isFocused()) {
                            // Focus is taken first so the new selection is shown in the editor.
                            home.editor.requestFocus();
                        }
                        home.editor.setSelection(cb.x, cb.y);
                    }
                }
                break;
            }
            case 3: {
                final HomeFragment home = this.fragment;
                if (home.binding != null) {
                        if (!home.editor.getEditableText().toString().equals(home.contentHolder.text)) {
                            home.contentHolder.setText(home.editor.getEditableText().toString());
                        }
                        final TextHolder holder = home.contentHolder;
                        final String query = ((EditText) ((FindReplaceBinding) home.binding.findAndReplace).editTextFind).getText().toString();
                        if (query != null) {
                            // Find the last match before the start of the previous match.
                            final Pattern pattern = Pattern.compile(Pattern.quote(query));
                            // The same rebuild rule as the forward search applies.
                            if (!query.equals(holder.lastQuery) || holder.dirty) {
                                if (holder.dirty) {
                                    holder.dirty = false;
                                    // The old match may lie past the end of the changed text.
                                    holder.lastMatch = null;
                                }
                                holder.lastQuery = query;
                                holder.matcher = pattern.matcher(holder.text);
                            }
                            final Region last = holder.lastMatch;
                            final Matcher matcher;
                            if (last != null) {
                                // region() resets the matcher and limits it to the text before the
                                // previous match's start. Matches ending after last.x are
                                // excluded. In "abab" with the last match at 2–4, the search
                                // covers 0–2 and finds 0–2.
                                matcher = holder.matcher.region(0, last.x);
                            } else {
                                // With no previous match, the whole text is scanned, so the loop
                                // below lands on the last match in the text.
                                matcher = holder.matcher;
                            }
                            // Each find overwrites lastMatch, so after the loop it holds the
                            // rightmost match inside the region. If nothing is found, the old
                            // lastMatch stays and the same selection repeats.
                            while (matcher.find()) {
                                holder.lastMatch = new Region(matcher.start(), matcher.end());
                            }
                            cb = holder.lastMatch;
                        }
                    if (cb != null && cb.x >= 0 && cb.y >=0 && (cb.x <= cb.y)) {
                        if (!home.editor.isFocused()) {
                            home.editor.requestFocus();
                        }
                        home.editor.setSelection(cb.x, cb.y);
                    }
                }
                break;
            }
            default: {
                final  HomeFragment home = this.fragment;
                if (home.binding != null) {
                    // A replace needs a non-empty selection; a bare cursor does nothing.
                    if (home.editor.getSelectionStart() < home.editor.getSelectionEnd()) {
                        // Any exception while reading or replacing is swallowed, and the text
                        // stays as it was.
                        try {
                            final String val = home.editor.getEditableText().subSequence(home.editor.getSelectionStart(), home.editor.getSelectionEnd()).toString();
                            final String rep = ((EditText) ((FindReplaceBinding) home.binding.findAndReplace).editTextFind).getText().toString();
                            final String by = ((EditText) ((FindReplaceBinding) home.binding.findAndReplace).editTextReplace).getText().toString();
                            // The selection is replaced only when it equals the find text exactly,
                            // for example a range just selected by the next or previous search.
                            if (val.equals(rep)) {
                                // After the replace, the editor text differs from
                                // contentHolder.text, so the next search copies it again before
                                // matching.
                                home.editor.getEditableText().replace(home.editor.getSelectionStart(), home.editor.getSelectionEnd(), by);
                            }
                        }
                        catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }
}
