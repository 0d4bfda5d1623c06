package com.valvarel.WordCounter.free.ui.home;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import pages.FragmentHomeBinding;
import panels.SearchBarBinding;
import app.util.Region;
import app.util.TextHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One listener for the search bar. action 0 hides contextProvider and 1 toggles
 * repositoryProvider. 2 selects the next match, 3 selects the previous match, and any other value
 * replaces the current selection.
 */
public final class HomeClickListener implements View.OnClickListener {
    public final int action;
    
    public final HomeFragment fragment;
    
    public HomeClickListener(final HomeFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        Region cb=null;
        switch (action) {
            case 0: {
                ((LinearLayoutCompat) ((SearchBarBinding) (fragment).binding.searchPanel).contextProvider).setVisibility(View.GONE);
                break;
            }
            case 1: {
                final HomeFragment fragment = this.fragment;

                if (((LinearLayout) ((SearchBarBinding) fragment.binding.searchPanel).repositoryProvider).getVisibility() == View.GONE) {
                    ((LinearLayout) ((SearchBarBinding) fragment.binding.searchPanel).repositoryProvider).setVisibility(View.VISIBLE);
                    // The arrow turns 0 to 180 degrees when the row opens and back to 0 when it
                    // closes, over 200 ms.
                    ObjectAnimator.ofFloat((ImageView) ((SearchBarBinding) fragment.binding.searchPanel).cacheProvider, "rotation", new float[]{0, 180}).setDuration(200).start();
                } else {
                    ((LinearLayout) ((SearchBarBinding) fragment.binding.searchPanel).repositoryProvider).setVisibility(View.GONE);
                    ObjectAnimator.ofFloat((ImageView) ((SearchBarBinding) fragment.binding.searchPanel).cacheProvider, "rotation", new float[]{180, 0}).setDuration(200).start();

                }
                break;
            }

            case 2: {
                final HomeFragment home = this.fragment;
                final FragmentHomeBinding homeBinding = home.binding;
                // Nothing happens while the binding is gone or the query box is empty.
                if (homeBinding != null && ((EditText) ((SearchBarBinding) homeBinding.searchPanel).backupRepositoryProvider).length() > 0) {
                        // Searches run on contentHolder's copy of the text, not on the editor. The
                        // copy is refreshed here when the lengths differ.
                        if (home.editor.length() != home.contentHolder.text.length()) {
                            home.contentHolder.setText(home.editor.getEditableText().toString());
                        }
                        final TextHolder holder = home.contentHolder;
                        final String query = ((EditText) ((SearchBarBinding) home.binding.searchPanel).backupRepositoryProvider).getText().toString();
                        if (query != null) {
                            // Search forward from the end of the previous match.
                            final Pattern pattern = Pattern.compile(query);
                            // The query is compiled as a regular expression, so "." or "(" keep
                            // their regex meaning and an invalid pattern throws
                            // PatternSyntaxException. The matcher is rebuilt only when the query
                            // changes or the holder is dirty.
                            if (!query.equals(holder.lastQuery) || holder.dirty) {
                                if (holder.dirty) {
                                    holder.dirty = false;
                                }
                                holder.lastQuery = query;
                                holder.matcher = pattern.matcher(holder.text);
                            }
                            final Region last = holder.lastMatch;
                            // For example, a previous match at 4..7 makes the next search start at
                            // 7; with no previous match it starts at 0.
                            final int from = last != null ? last.y : 0;
                            // find(int) resets the matcher, clearing any region set by a backward
                            // search. If nothing is found, lastMatch keeps its old value and the
                            // same selection is shown again.
                            if (holder.matcher.find(from)) {
                                holder.lastMatch = new Region(holder.matcher.start(), holder.matcher.end());
                            }
                            cb = holder.lastMatch;
                        }
                    // Only a region with non-negative ends in order is selected.
                    if (cb != null && cb.x >= 0 && cb.y >=0 && (cb.x <= cb.y)) {
                        if (!home.editor.isFocused()) {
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
                        if ( home.editor.length() != home.contentHolder.text.length()) {
                            home.contentHolder.setText(home.editor.getEditableText().toString());
                        }
                        final TextHolder holder = home.contentHolder;
                        final String query = ((EditText) ((SearchBarBinding) home.binding.searchPanel).backupRepositoryProvider).getText().toString();
                        if (query != null) {
                            // Find the last match before the start of the previous match.
                            final Pattern pattern = Pattern.compile(query);
                            // The same rebuild rule as the forward search applies, including the
                            // regex meaning of the query.
                            if (!query.equals(holder.lastQuery) || holder.dirty) {
                                if (holder.dirty) {
                                    holder.dirty = false;
                                }
                                holder.lastQuery = query;
                                holder.matcher = pattern.matcher(holder.text);
                            }
                            final Region last = holder.lastMatch;
                            final Matcher matcher;
                            if (last != null) {
                                // The search is limited to text before the start of the previous
                                // match. With matches at 2, 10 and 20 and the last match at 20,
                                // the loop ends on 10.
                                matcher = holder.matcher.region(0, last.x);
                            } else {
                                // With no previous match, the loop ends on the last match that
                                // find() still reaches.
                                matcher = holder.matcher;
                            }
                            // When no match is found, lastMatch is left unchanged.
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
                    // Replaces only a non-empty selection that equals the query text exactly,
                    // compared as plain text rather than as a regex. Any exception leaves the text
                    // as it was.
                    if (home.editor.getSelectionStart() < home.editor.getSelectionEnd()) {
                        try {
                            final String val = home.editor.getEditableText().subSequence(home.editor.getSelectionStart(), home.editor.getSelectionEnd()).toString();
                            final String rep = ((EditText) ((SearchBarBinding) home.binding.searchPanel).backupRepositoryProvider).getText().toString();
                            final String by = ((EditText) ((SearchBarBinding) home.binding.searchPanel).managerProvider).getText().toString();
                            if (val.equals(rep)) {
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
