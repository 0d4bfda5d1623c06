package com.valvarel.WordCounter.free.knifeEditor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.docs.DocumentDatabase;
import app.docs.TagIndex;

import app.html.HorizontalRuleSpan;
import app.html.HtmlSpanApplier;
import app.html.HtmlUtils;
import app.html.KnifeEventListener;
import app.html.KnifeSpanAdapter;
import app.html.LineStartTracker;
import app.html.LocalImageGetter;
import app.html.SelectionHighlighter;
import app.html.SourcedImageSpan;
import app.html.SpanTagHandler;
import app.html.UndoRedoHelper;

import prefs.PreferencesProvider;

import com.valvarel.WordCounter.free.R;

import spans.AlignmentMarkerSpan;
import spans.BlockquoteMarkerSpan;
import spans.BulletMarkerSpan;
import spans.IndentMarkerSpan;
import spans.LineBreakMarkerSpan;
import spans.NumberMarkerSpan;
import spans.ParagraphSpanWithLevel;

import app.text.spans.BoldItalicSpan;
import app.text.spans.HeaderSpan;
import app.text.spans.MarkupSpan;
import app.text.spans.StrikeSpan;
import app.text.spans.UnderlineSpan2;

import app.util.Region;

import com.valvarel.WordCounter.free.ui.fragment.FragmentEditorToolsSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own TextWatcher and as one of TextChangeDispatcher's listeners; initView adds it to
 * that dispatcher once, so onTextChanged2 and onBeforeTextChanged receive the slices that
 * onTextChanged computes.
 */
public class KnifeText
        extends AppCompatEditText
        implements TextWatcher, TextChangeDispatcher.TextChangeListener {

    public static final ArrayList<Bitmap> unusedBitmaps = new ArrayList<>();
    public ClipboardManager clipboardManager;
    public KnifeEventListener knifeEventListener;
    /**
     * Dirty flag. updateAnyChange sets it on selection moves not caused by a load, on text changes
     * once finishedLoadingText is true, on formatting and on divider insertion; within this class
     * only initView and setAnyChangeHappened can clear it.
     */
    public boolean anyChangeHappened;
    /**
     * False while loadHtml fills the view; while false, onTextChanged doesn't mark the document
     * changed and onTextChanged2 skips its LineStartTracker step. It becomes true at the end of
     * loadHtml or through setFinishedLoadingText.
     */
    public boolean finishedLoadingText;
    /**
     * Scratch list of lit tool ids; collectActiveStyles and refreshCursorToolbar each clear it
     * first, so it only holds the ids of the last call.
     */
    public ArrayList<Integer> activeToolIds;
    public UndoRedoHelper undoRedoHelper;
    public int currentSelectionMode;
    public SelectionHighlighter cursorWatcher;
    public LineStartTracker inputTracker;
    public TextChangeDispatcher textChangeTracker;
    public MarkdownWatcher markdownParser;
    /**
     * Paragraph span around the cursor. setFocusedParaSpan re-sets it with flags 18
     * (Spanned.SPAN_INCLUSIVE_INCLUSIVE), so text typed at either edge joins it, and puts the span
     * it replaces back to 33 (SPAN_EXCLUSIVE_EXCLUSIVE).
     */
    public LineBreakMarkerSpan focusedParaSpan;
    public KnifeSelectionHolder paragraphSelectionTracker;
    /**
     * Colours read from the KnifeText style attributes in initView, 0 when unset; ruleColor goes
     * to horizontal rules and to bullet and number spans made from the toolbar, listColor to
     * blockquotes and to bullet and number spans made from typed markdown.
     */
    public int ruleColor = 0;
    public int listColor = 0;
    /**
     * Set at the end of every onTextChanged; while true, the next onSelectionChanged skips the
     * KnifeSelectionHolder update, since the cursor moved because of the edit, and then clears it.
     * Programmatic moves clear it first so their selection change is tracked.
     */
    public boolean cursorChangedByUser = false;
    /**
     * Marks the next selection change as caused by a load or a programmatic move:
     * onSelectionChanged then skips marking the document changed and resets the flag. While it is
     * set, onTextChanged2 also skips inputTracker.refresh().
     */
    public boolean cursorPosChangedByLoad = false;
    /**
     * Zero-based cursor line at the last paragraph-tool refresh made from a selection change;
     * refreshToolbarForSelection(2) compares against it so paragraph tools aren't rebuilt while
     * the cursor stays on one line.
     */
    public int lastCursorLine = 0;
    /**
     * Width handed to LocalImageGetter in loadHtml; it stays 500 until setView_width_in_pixels is
     * called, which must happen before loadHtml for the real width to apply.
     */
    public int viewWidthPixels = 500;
    /**
     * Set right before an edit the view makes itself. The next onTextChanged clears it and skips
     * dispatching that change, onTextChanged2 clears it instead of running its newline handling,
     * and beforeTextChanged leaves spans alone for a deleted newline while it is set.
     */
    public boolean insertionTriggeredByKnifeText = false;
    /**
     * Mode of the AlignmentMarkerSpan last found at the cursor; refreshCursorToolbar resets it to
     * 0 when the paragraph has no span and leaves it as is when it has several or a single span of
     * another kind.
     */
    public int currentParagraphAlignment = 0;
    /**
     * applyFormatting sets it; applySpan clears it after dimming a single tool itself for a cursor
     * toggle, and applyFormatting then skips the full toolbar refresh that would recompute that
     * tool from the spans.
     */
    public boolean needsRefresh = true;

    /**
     * Both constructors end in initView, which creates every helper the text and selection
     * callbacks use.
     */
    public KnifeText(Context context) {
        super(context);
        initView(null);
    }

    public KnifeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return super.isSuggestionsEnabled();
    }

    /**
     * Counts newlines before the selection start, giving the cursor's zero-based line. For
     * "a\nb\nc" with the cursor at 4, the newlines at 3 and 1 give 2. The scan is linear in the
     * cursor position and runs on each selection change.
     */
    private int getCurrentCursorLineNumber() {
        int count = 0;
        for (int p = getSelectionStart() - 1; p >= 0; p--) {
            if (getEditableText().charAt(p) == '\n') {
                count++;
            }
        }
        return count;
    }

    private LineBreakMarkerSpan getKnifeParagraphSpanForCurrentPosIfAny() {
        return getParagraphSpanAt(getSelectionStart());
    }

    public final void updateAnyChange(boolean b) {
        if (anyChangeHappened != b) {
            anyChangeHappened = b;
        }
    }

    /**
     * Mode 1, used by applyFormatting, recomputes inline tools and, for a collapsed cursor,
     * paragraph tools; mode 2, from selection changes, recomputes inline tools and rebuilds
     * paragraph tools only when the cursor line changed. Any other mode, such as 3 from
     * onBeforeTextChanged, changes nothing. Without a knifeEventListener nothing is computed.
     */
    public void refreshToolbarForSelection(int mode) {
        if (knifeEventListener == null) {
            return;
        }
        int start = getSelectionStart();
        int end = getSelectionEnd();

        if (mode == 1) {
            // getSelectionStart is the anchor, so for a selection dragged backwards start exceeds
            // end and the inline tools are not recomputed.
            if (start <= end) {
                collectActiveStyles();
            }
            if (start == end) {
                // Passing null leaves lastCursorLine untouched, so the next selection change still
                // compares against the line of the last mode 2 refresh.
                refreshCursorToolbar(null);
            }
        } else if (mode == 2) {
            if (start <= end) {
                collectActiveStyles();
            }
            if (start == end) {
                // The paragraph refresh runs only when the cursor changes line;
                // refreshCursorToolbar then stores the new line in lastCursorLine.
                int currentLine = getCurrentCursorLineNumber();
                if (currentLine != lastCursorLine) {
                    inputTracker.refresh();
                    refreshCursorToolbar(currentLine);
                }
            }
        }
    }

    /**
     * Lights a tool for every MarkupSpan touching the selection: levels 1 to 4 map to ids 6 to 9,
     * and a level 5 span maps by scale 1.8, 1.4 or 1.2 to ids 3, 4 or 5; these are the format
     * codes applyFormatting uses to create the same spans. Duplicates are skipped, so several
     * spans of one level light a single id.
     */
    public final void collectActiveStyles() {
        activeToolIds.clear();
        Object[] spans = getEditableText().getSpans(getSelectionStart(), getSelectionEnd(), MarkupSpan.class);
        if (spans != null && spans.length > 0) {
            int count = spans.length;
            for (int i = 0; i < count; i++) {
                MarkupSpan span = (MarkupSpan) spans[i];
                int level = span.getLevel();
                if (level == 1) {
                    if (!activeToolIds.contains(6)) {
                        activeToolIds.add(6);
                    }
                } else if (level == 2) {
                    if (!activeToolIds.contains(7)) {
                        activeToolIds.add(7);
                    }
                } else if (level == 3) {
                    if (!activeToolIds.contains(8)) {
                        activeToolIds.add(8);
                    }
                } else if (level == 4) {
                    if (!activeToolIds.contains(9)) {
                        activeToolIds.add(9);
                    }
                } else if (level == 5) {
                    // The cast relies on every level 5 MarkupSpan being a HeaderSpan. Exact float
                    // comparison works because the scales come from the same 1.8f, 1.4f and 1.2f
                    // literals here, in applyFormatting and in the markdown handler; any other
                    // scale lights nothing.
                    HeaderSpan hs = (HeaderSpan) span;
                    if (hs.scale == 1.8f && !activeToolIds.contains(3)) {
                        activeToolIds.add(3);
                    } else if (hs.scale == 1.4f && !activeToolIds.contains(4)) {
                        activeToolIds.add(4);
                    } else if (hs.scale == 1.2f && !activeToolIds.contains(5)) {
                        activeToolIds.add(5);
                    }
                }
            }
        }
        // Each id in formatToolIds is sent, unlit ones included, so tools lit for the previous
        // selection are dimmed.
        for (int id : FragmentEditorToolsSetting.formatToolIds) {
            knifeEventListener.updateToolbarAlpha(id, activeToolIds.contains(id));
        }
    }

    /**
     * Both replaceSpan calls pass the same object as old and new span, so only the flags change:
     * the old focus goes back to 33 and the new one becomes 18, letting text typed at its edges
     * grow it. Null only demotes the previous span; a span no longer in the text is skipped by
     * replaceSpan.
     */
    public void setFocusedParaSpan(LineBreakMarkerSpan span) {
        if (focusedParaSpan != null) {
            replaceSpan(focusedParaSpan, focusedParaSpan, 33);
        }
        focusedParaSpan = span;
        if (focusedParaSpan != null) {
            replaceSpan(focusedParaSpan, focusedParaSpan, 18);
        }
    }

    /**
     * Paragraph tools light up only when exactly one paragraph span covers the cursor's paragraph.
     * With several, nothing lights up and the alignment is left as it was. knifeEventListener must
     * be set here.
     */
    public final void refreshCursorToolbar(Integer currentLine) {
        Object[] spans;
        activeToolIds.clear();
        // Bounds come back as -1 for empty text, or when a text of two or more characters starts
        // with a newline and the cursor is at 0; that case is treated as having no span.
        int[] bounds = getParagraphBounds(getSelectionStart());
        if (bounds[0] != -1) {
            spans = getSpansInRange(LineBreakMarkerSpan.class, bounds[0], bounds[1]);
        } else {
            spans = new Object[0];
        }
        // Categories map to tools: 1 to id 18, 2 to id 17 with its alignment mode copied, 3 to id
        // 12, and list spans (4) to id 10 for depth 1 or 11 for depth 2; applyFormatting uses
        // these ids to make indent, alignment, blockquote, bullet and number spans.
        if (spans.length == 1) {
            LineBreakMarkerSpan span = (LineBreakMarkerSpan) spans[0];
            switch (span.getCategory()) {
                case 1:
                    activeToolIds.add(18);
                    break;
                case 2:
                    currentParagraphAlignment = ((AlignmentMarkerSpan) span).mode;
                    activeToolIds.add(17);
                    break;
                case 3:
                    activeToolIds.add(12);
                    break;
                case 4:
                    ParagraphSpanWithLevel levelSpan = (ParagraphSpanWithLevel) span;
                    if (levelSpan.getDepth() == 1) {
                        activeToolIds.add(10);
                    } else if (levelSpan.getDepth() == 2) {
                        activeToolIds.add(11);
                    }
                    break;
            }
        } else if (spans.length == 0) {
            currentParagraphAlignment = 0;
        }
        if (currentLine != null) {
            lastCursorLine = currentLine;
        }
        for (int id : FragmentEditorToolsSetting.paragraphToolIds) {
            knifeEventListener.updateToolbarAlpha(id, activeToolIds.contains(id));
        }
        // The indent tool, id 2, is lit from the no-break-space prefix at the line start, not from
        // any span.
        knifeEventListener.updateToolbarAlpha(2, isIndentedAtCursor());
    }

    /**
     * Called by the dispatcher when an edit leaves less text than it replaced. Mode 3 matches no
     * branch in refreshToolbarForSelection, so this only passes its listener check.
     */
    @Override
    public void onBeforeTextChanged(CharSequence s, CharSequence removedText, int start, int lengthBefore) {
        refreshToolbarForSelection(3);
    }

    /**
     * Records the replaced range and its old text in textChangeTracker, which onTextChanged reads
     * after the edit to work out what was added or removed; the tracker fields hold only the
     * latest change.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        if (textChangeTracker != null) {
            textChangeTracker.before = i1;
            textChangeTracker.start = i;
            textChangeTracker.text = charSequence.subSequence(i, i1 + i);
        }

        // A single deleted newline not made by the view may merge two lines. Only the paragraph
        // span found two characters past it is checked: it is dropped when it covers at most one
        // character, or when the character two before its start exists and is not a newline. A
        // span starting at 0 or 1 is kept.
        if (i1 == 1 && i2 == 0) {
            if (!insertionTriggeredByKnifeText && "\n".contentEquals(charSequence.subSequence(i, i1 + i))) {

                LineBreakMarkerSpan span = getParagraphSpanAt(i + 2);
                if (span != null) {

                    int start = getEditableText().getSpanStart(span);
                    int end = getEditableText().getSpanEnd(span);

                    if (end - start <= 1) {
                        getEditableText().removeSpan(span);
                    } else {

                        // check the character two positions before the start of this span
                        start -= 2;
                        if (start >= 0 && getEditableText().charAt(start) != '\n') {
                            getEditableText().removeSpan(span);
                        }
                    }
                }

            }

        }


    }

    /**
     * Receives only the added slice from onTextChanged. For a newline not inserted by the view it
     * refreshes the line-start tracker, confines block styles of the line above to that line, ends
     * a focused paragraph span on an emptied line, continues lists and trims other paragraph
     * spans. The LineStartTracker step at the end runs for any addition.
     */
    @Override
    public void onTextChanged2(CharSequence s, CharSequence addedText, int start, int lengthAfter) {
        String lineSoFar;
        // character added
        if (addedText.toString().endsWith("\n")) {
            // newlines inserted by the editor itself skip these checks
            if (insertionTriggeredByKnifeText) {
                // The flag is consumed here, so only one self-made newline is skipped.
                insertionTriggeredByKnifeText = false;
            } else {

                if (!cursorPosChangedByLoad) {
                    inputTracker.refresh();
                }


                // Block types carry over.
                if (getSelectionStart() == getSelectionEnd()) {

                    //connect the prev line span with new line
                    int lineStart = findLineStart(getPreviousLineCursorPos());
                    // lineStart is the start of the line above: getPreviousLineCursorPos gives the
                    // newline just typed, or -1 on the first line, which findLineStart turns into
                    // 0.
                    Object[] spans = getSpansInRange(MarkupSpan.class, lineStart, getSelectionStart() - 1);
                    if (spans != null) {
                        for (Object span : spans) {
                            MarkupSpan markupSpan = (MarkupSpan) span;
                            //but only block spans
                            if (markupSpan.isBlock()) {
                                // Each block span found there is re-set from that line's start to
                                // just before the typed newline, with its own flags, so it ends
                                // where the new line begins; inline spans are left alone.
                                setSpanSafely(span, lineStart, getSelectionStart() - 1, markupSpan.getFlags());
                            }
                        }
                    }
                }

                // Clear format if secondary line ends.
                if (focusedParaSpan != null) {
                    int start2 = getEditableText().getSpanStart(focusedParaSpan);
                    int end2 = getEditableText().getSpanEnd(focusedParaSpan);
                    // -1 means the focused span was removed from the text meanwhile, so the focus
                    // is dropped.
                    if (start2 != -1 && end2 != -1) {
                        lineSoFar = getEditableText().subSequence(start2, end2).toString();
                    } else {
                        setFocusedParaSpan(null);
                        lineSoFar = "";
                    }
                } else {
                    lineSoFar = "";
                }
                // A focused span whose text is exactly two newlines covers a line emptied by this
                // Enter, so the span is removed and nothing stays focused.
                if (focusedParaSpan != null && lineSoFar.equals("\n\n")) { //if empty line, empty span
                    removeSpanSafely(focusedParaSpan);
                    setFocusedParaSpan(null);
                } else if (getSelectionStart() == getSelectionEnd()) { //else someone clicking the editor and creating a new line
                    int pos = getSelectionStart();

                    // Steps back by line starts until reaching 0 or a line start at least two
                    // characters before the cursor, so the line just closed by the newline is
                    // searched.
                    do {
                        pos = findLineStart(pos - 1);
                    } while (pos != 0 && (pos == getSelectionStart() || pos + 1 == getSelectionStart() || getEditableText().nextSpanTransition(pos, getSelectionStart(), LineBreakMarkerSpan.class) == 0));
                    // pos2 equals the cursor when a span boundary sits there or none lies between;
                    // the check below then requires exactly one paragraph span over that range.
                    int pos2 = getEditableText().nextSpanTransition(pos, getSelectionStart(), LineBreakMarkerSpan.class);
                    if (pos2 == getSelectionStart()) { //creating a new line at the end of a span
                        Object[] paragraphSpans = getSpansInRange(LineBreakMarkerSpan.class, pos, pos2);
                        if (paragraphSpans.length == 1) {
                            LineBreakMarkerSpan span = (LineBreakMarkerSpan) paragraphSpans[0];
                            // List spans (category 4) continue onto the new line; any other kind
                            // is trimmed in the else branch.
                            if (span.getCategory() == 4) {
                                // a new line after a list item continues the list
                                if (getSelectionStart() == getSelectionEnd()) {
                                    LineBreakMarkerSpan prev = getParagraphSpanAt(getPreviousLineCursorPos());
                                    if (prev != null && prev.getCategory() == 4) {
                                        ParagraphSpanWithLevel prevSpan = (ParagraphSpanWithLevel) prev;
                                        String prevLine = getPreviousLine();
                                        // An empty line above ends the list instead of continuing
                                        // it, and the new paragraph must be empty, a zero-wide
                                        // bounds pair.
                                        if (prevLine != null && !prevLine.isEmpty()) {
                                            int[] bounds = getParagraphBounds(getSelectionStart());
                                            if (bounds[0] != -1 && bounds[1] - bounds[0] == 0) {
                                                //shrink prevSpan and put a copy of it on the current newline
                                                setSpanSafely(prevSpan, getEditableText().getSpanStart(prevSpan), getEditableText().getSpanEnd(prevSpan) - 2,
                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                                                // The new item keeps the depth of the one above and
                                                // links to it with setPrevious.
                                                ParagraphSpanWithLevel span2 = createParagraphSpan(prevSpan.getDepth());
                                                span2.setPrevious(prevSpan);

                                                // applyParagraphSpanAt adds a trailing newline if
                                                // the line lacks one, places the item with flags 18
                                                // and focuses it.
                                                applyParagraphSpanAt((LineBreakMarkerSpan) span2, getSelectionStart(), true, 18);
                                                // prevSpan is re-set with exclusive flags, so it no
                                                // longer grows when text is typed at its end.
                                                setSpanSafely(prevSpan, getEditableText().getSpanStart(prevSpan), getEditableText().getSpanEnd(prevSpan) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For other kinds, getPriority gives how many newlines must
                                // directly precede the cursor; when they all are newlines the span
                                // is ended one before the cursor with flags 18, leaving the new
                                // line outside it. With priority 2, a text ending "quote\n\n" with
                                // the cursor after both newlines qualifies; priority 0 always
                                // qualifies.
                                boolean precededByNewlines = true;
                                for (int i = 1; i <= span.getPriority(); i++) {
                                    if (getSelectionStart() - i < 0 || getEditableText().charAt(getSelectionStart() - i) != '\n') {
                                        precededByNewlines = false;
                                        break;
                                    }
                                }
                                if (precededByNewlines) {
                                    setSpanSafely(span, getEditableText().getSpanStart(span), pos2 - 1, 18);
                                }
                            }
                        }
                    }
                }
            }
        }
        LineStartTracker lineStartTracker = inputTracker;
        // After loading, when the tracker is pending but not yet at a line start, a non-empty
        // addition that doesn't begin with a newline and has no paragraph span over it sets
        // atLineStart and runs format 2, the indent-prefix toggle in applyFormatting.
        if (lineStartTracker != null && finishedLoadingText && lineStartTracker.pending && !lineStartTracker.atLineStart && lengthAfter > 0
                && s.charAt(start) != '\n'
                && lineStartTracker.editor.getSpansInRange(LineBreakMarkerSpan.class, start, lengthAfter + start).length == 0) {
            lineStartTracker.atLineStart = true;
            lineStartTracker.editor.applyFormatting(2, false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTextContextMenuItem(int id) {

        // On cut, paragraph spans found between the end of the first selected line and the start
        // of the last selected line are removed first; super then performs the cut itself.
        if (android.R.id.cut == id) {
            //remove the paragraph spans inside the cut lines
            int start = findLineEnd(getSelectionStart());
            int end = findLineStart(getSelectionEnd());
            Object[] spans = getEditableText().getSpans(start, end, LineBreakMarkerSpan.class);
            if (spans != null && spans.length > 0) {
                for (Object span : spans) {
                    getEditableText().removeSpan(span);
                }
            }
        }

        return super.onTextContextMenuItem(id);

    }

    /**
     * Removes a span, doesn't throw any exceptions.
     *
     * @param span span to remove
     * @return true if success, false otherwise
     */
    public boolean removeSpanSafely(Object span) {
        try {
            // Null is treated as already removed and returns true.
            if (span == null) {
                return true;
            }
            getEditableText().removeSpan(span);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Moves cursor to a particular position.
     * If position is invalid, moves it to the end of the text.
     *
     * @param position to move to
     */
    public void moveCursorClamped(int position) {
        // Marked as a load move so onSelectionChanged neither counts it as an edit nor skips the
        // selection-holder update. Out-of-range positions go to the end: with 10 characters, both
        // 12 and -1 land at 10.
        cursorChangedByUser = false;
        cursorPosChangedByLoad = true;
        int end = getTextLength();
        if (position < 0 || position > end) {
            setSelection(end);
            return;
        }
        setSelection(position);
    }

    /**
     * Sets a span, doesn't throw any exceptions.
     *
     * @param span  span to set
     * @param start to set span to
     * @param end   to set span to
     * @param flags for set span
     * @return true if success, false otherwise
     */
    public boolean setSpanSafely(Object span, int start, int end, int flags) {
        // setSpan throws for ranges outside the text or with start after end; those cases return
        // false. Callers here ignore the result, so such a span is simply not set.
        try {
            getEditableText().setSpan(span, start, end, flags);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces all ImageSpans with SourcedImageSpans keeping their drawable and source.
     *
     * @param text
     * @param start
     * @param end
     */
    public void convertImageSpans(Editable text, int start, int end) {
        // Snapshot the spans so we're not modifying as we iterate.
        ImageSpan[] imageSpans = text.getSpans(start, end, ImageSpan.class);
        // Each old span is removed before its replacement is set over the same range with
        // exclusive flags, so the text keeps one image span per image.
        for (ImageSpan oldSpan : imageSpans) {
            int spanStart = text.getSpanStart(oldSpan);
            int spanEnd = text.getSpanEnd(oldSpan);
            getContext();
            Drawable d = oldSpan.getDrawable();
            String source = oldSpan.getSource();
            SourcedImageSpan newSpan = new SourcedImageSpan(d, source);
            text.removeSpan(oldSpan);
            text.setSpan(newSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setAnyChangeHappened(boolean anyChangeHappened) {
        if (this.anyChangeHappened != anyChangeHappened) {
            this.anyChangeHappened = anyChangeHappened;
        }
    }

    /**
     * Order matters: the highlighter updates first, the dirty flag is set unless a load moved the
     * cursor, the selection holder is updated only when the move didn't follow a text edit,
     * toolbars refresh for the new line, cursorChangedByUser is cleared, and super runs last.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        SelectionHighlighter highlighter = cursorWatcher;
        if (highlighter != null) {
            highlighter.updateHighlight();
        }

        // cursorPosChangedByLoad is consumed here, so only one selection change per load or
        // programmatic move is ignored.
        if (!cursorPosChangedByLoad) {
            updateAnyChange(true);
        } else {
            cursorPosChangedByLoad = false;
        }

        KnifeSelectionHolder holder = paragraphSelectionTracker;
        if (holder != null && !cursorChangedByUser) {
            // A collapsed cursor puts the holder in mode 1; the adapter re-applies the paragraph
            // span only when the mode actually changes.
            if (selStart == selEnd) {
                if (holder.selectionMode != 1) {
                    holder.selectionMode = 1;
                    KnifeSelectionHolder.SelectionModeListener modeListener = holder.modeListener;
                    if (modeListener != null) {
                        ((KnifeSpanAdapter) modeListener).reapplyParagraphSpan(1);
                    }
                }
                int previous = holder.previousCursor = holder.currentCursor;
                holder.currentCursor = selStart;
                if (previous != selStart) {
                    Editable text = holder.editor.getText();
                    if (text != null) {
                        int length = text.length();
                        if (length > 0) {
                            // detect whether the cursor moved across a paragraph border
                            int min = Math.min(holder.previousCursor, holder.currentCursor);
                            boolean crossedNewline = false;
                            for (int pos = Math.min(Math.max(holder.previousCursor, holder.currentCursor), length) - 1; pos >= min; pos--) {
                                if (length > pos && text.charAt(pos) == '\n') {
                                    crossedNewline = true;
                                }
                            }
                            if (crossedNewline) {
                                KnifeSelectionHolder.ParagraphChangeListener paragraphListener = holder.paragraphListener;
                                if (paragraphListener != null) {
                                    int cursor = holder.currentCursor;
                                    KnifeText editor = ((KnifeSpanAdapter) paragraphListener).editor;
                                    editor.setFocusedParaSpan(editor.getParagraphSpanAt(cursor));
                                }
                            }
                        }
                    }
                }
            }
            // A range selection puts the holder in mode 2, notifying the adapter once per switch.
            if (selStart != selEnd && holder.selectionMode != 2) {
                holder.selectionMode = 2;
                KnifeSelectionHolder.SelectionModeListener modeListener = holder.modeListener;
                if (modeListener != null) {
                    ((KnifeSpanAdapter) modeListener).reapplyParagraphSpan(2);
                }
            }
        }

        // detect for focused paragraph selection
        refreshToolbarForSelection(2);

        // Cleared after use so the next selection change, one not caused by typing, updates the
        // holder.
        if (cursorChangedByUser) {
            cursorChangedByUser = false;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * Turns the raw change into an added or removed slice for the dispatcher's listeners, using
     * what beforeTextChanged recorded; a self-made change only clears
     * insertionTriggeredByKnifeText and is not dispatched.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (insertionTriggeredByKnifeText) {
            insertionTriggeredByKnifeText = false;
        } else {
            TextChangeDispatcher tracker = textChangeTracker;
            if (tracker != null) {
                // Dispatch happens only when the recorded start matches this change. Growth sends
                // the added tail: replacing 3 characters at 5 with 5 characters reports text 8 to
                // 10 as added, at 8, length 2. Shrinking sends the removed tail: 3 replaced by 1
                // at 5 reports characters 1 to 3 of the old text as removed, at 6, length 2. Equal
                // lengths send nothing.
                if (start == tracker.start) {
                    for (TextChangeDispatcher.TextChangeListener listener : tracker.listeners) {
                        if (listener != null && lengthAfter > tracker.before) {
                            listener.onTextChanged2(text, text.subSequence(tracker.before + start, start + lengthAfter), tracker.before + start, lengthAfter - tracker.before);
                        } else if (listener != null && lengthAfter < tracker.before) {
                            listener.onBeforeTextChanged(text, tracker.text.subSequence(lengthAfter, tracker.before), start + lengthAfter, tracker.before - lengthAfter);
                        }
                    }
                }
            }
        }

        // Marks that the coming selection change follows this edit, so onSelectionChanged skips
        // the holder update for it.
        cursorChangedByUser = true;

        if (finishedLoadingText) {
            updateAnyChange(true);
        }
    }

    /**
     * Like moveCursorClamped but without the range check, so an out-of-range position makes
     * setSelection throw.
     */
    public void setCursorPos(int cursorPos) {
        cursorChangedByUser = false;
        cursorPosChangedByLoad = true;
        setSelection(cursorPos);
    }

    /**
     * True only for a collapsed cursor whose line starts with four no-break spaces, the prefix
     * format 2 in applyFormatting inserts. When fewer than four characters follow the line start,
     * it is false.
     */
    public boolean isIndentedAtCursor() {
        int start = getSelectionStart();
        int end = getSelectionEnd();

        if (start == end) {
            int length = getEditableText().length();

            int startIndex = findLineStart(getSelectionStart());
            int countedIndex = startIndex + 4;
            if (countedIndex <= length) {
                String startText = getEditableText().subSequence(startIndex, countedIndex).toString();
                return startText.equals("\u00A0\u00A0\u00A0\u00A0");
            }
        }

        return false;
    }

    /**
     * Returns the start and end of the line holding position, end being the index of its newline
     * or the text length, so the newline is excluded. A position just after a newline belongs to
     * the next line: in "ab\ncd", both 3 and 4 give [3, 5], while 2 gives [0, 2].
     */
    public final int[] getParagraphBounds(int position) {
        if (position == 0 && position + 1 < getEditableText().length() && getEditableText().charAt(0) == '\n') {
            return new int[]{-1, -1};
        }
        // An empty line, a newline preceded by a newline, is returned as the zero-wide pair
        // [position, position]; callers use the zero width to spot empty lines.
        if (position < getEditableText().length() && getEditableText().charAt(position) == '\n' && position - 1 >= 0 && getEditableText().charAt(position - 1) == '\n') {
            return new int[]{position, position};
        }
        // Scanning starts one before position, so a cursor at the end of a line, sitting on its
        // newline, stays on that line.
        if (position - 1 >= 0) {
            position--;
        }
        int end = getEditableText().length();
        int from = position;
        try {
            while (from >= 0) {
                if (getEditableText().charAt(from) == '\n') {
                    from++;
                    break;
                }
                from--;
            }
            if (from < 0) {
                from = 0;
            }

            // Walks forward to the next newline or the end; with empty text the first charAt above
            // throws instead, which the catch turns into [-1, -1].
            while (true) {
                position++;
                if (position >= end || getEditableText().charAt(position) == '\n') {
                    break;
                }
            }
            return new int[]{from, position};
        } catch (IndexOutOfBoundsException e) {
            return new int[]{-1, -1};
        }
    }

    public void setKnifeEventListener(KnifeEventListener knifeEventListener) {
        this.knifeEventListener = knifeEventListener;
    }

    public void setFinishedLoadingText(boolean finishedLoadingText) {
        this.finishedLoadingText = finishedLoadingText;
    }

    public int getCurrentSelectionMode() {
        return currentSelectionMode;
    }

    public void setCurrentSelectionMode(int currentSelectionMode) {
        this.currentSelectionMode = currentSelectionMode;
    }

    public void setIs_cursor_pos_changed_by_loaded_doc(boolean is_cursor_pos_changed_by_loaded_doc) {
        this.cursorPosChangedByLoad = is_cursor_pos_changed_by_loaded_doc;
    }

    public void setInsertion_triggered_by_knifeText(boolean insertion_triggered_by_knifeText) {
        this.insertionTriggeredByKnifeText = insertion_triggered_by_knifeText;
    }

    public int getCurrentParagraphAlignment() {
        return currentParagraphAlignment;
    }

    public void setIs_cursor_pos_changed_by_user_input(boolean b) {
        this.cursorChangedByUser = b;
    }

    public LineBreakMarkerSpan getFocusedParaSpan() {
        return focusedParaSpan;
    }

    public void setView_width_in_pixels(int view_width_in_pixels) {
        this.viewWidthPixels = view_width_in_pixels;
    }

    public String getPlainText() {
        return getEditableText().toString();
    }

    /**
     * With a collapsed selection and wholeWord set, selects the word around the cursor, so that
     * selection tools such as the case toggle act on it. A range selection is left as it is.
     */
    public void prepareSelection(boolean wholeWord) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // No selection gives -1 here, so the method returns without touching the text.
        if (!wholeWord || start != end || start < 0) {
            return;
        }
        Editable text = getEditableText();
        // Only letters and digits count as word characters. In "hello world" with the cursor at 2,
        // or at 5 just after the "o", the selection becomes 0 to 5; a cursor between two other
        // characters keeps its collapsed selection.
        while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
            end++;
        }
        setSelection(start, end);
    }

    /**
     * Splits the text at ParagraphStyle boundaries. A piece covered by exactly one style that is a
     * LineBreakMarkerSpan is split again at LineBreakMarkerSpan boundaries, and each sub-piece is
     * written as the spans' labels, its HTML from HtmlUtils.appendHtml, a "<br>" unless the output
     * already ends with one, then the spans' label keys. Every other piece goes straight through
     * HtmlUtils.appendHtml, and the result is wrapped in body tags.
     */
    public String toHtml() {
        Spanned origText = getText();
        StringBuilder text = new StringBuilder();
        int prev = 0;
        while (prev < origText.length()) {
            int next = origText.nextSpanTransition(prev, origText.length(), ParagraphStyle.class);
            ParagraphStyle[] paragraphStyles = origText.getSpans(prev, next, ParagraphStyle.class);
            if (paragraphStyles.length == 1) {
                if (paragraphStyles[0] instanceof LineBreakMarkerSpan) {

                    while (prev < next) {
                        int pos = origText.nextSpanTransition(prev, next, LineBreakMarkerSpan.class);
                        LineBreakMarkerSpan[] styles = origText.getSpans(prev, pos, LineBreakMarkerSpan.class);
                        for (LineBreakMarkerSpan style : styles) {
                            text.append(style.getLabel());
                        }
                        HtmlUtils.appendHtml(text, origText, prev, pos);
                        // StringBuilder.subSequence returns a String, so equals compares the last
                        // four characters with "<br>" by content.
                        if (!text.subSequence(text.length() - 4, text.length()).equals("<br>")) {
                            text.append("<br>");
                        }
                        for (LineBreakMarkerSpan style : styles) {
                            text.append(style.getLabelKey());
                        }
                        prev = pos;
                    }


                } else {
                    HtmlUtils.appendHtml(text, origText, prev, next);
                }
            } else {

                HtmlUtils.appendHtml(text, origText, prev, next);
            }
            prev = next;
        }
        text.insert(0, "<body>");
        text.append("</body>");
        return text.toString();
    }

    /**
     * Works only with a collapsed cursor. On an empty line it inserts "-\n" there; on a line with
     * text it inserts "\n-\n" after the line's last character. Either way the rule span sits on
     * the dash: "ab" with the cursor at 1 becomes "ab\n-\n" with the rule on 3 to 4. Undetermined
     * bounds insert nothing.
     */
    public void insertDivider() {
        if (getSelectionStart() == getSelectionEnd()) {
            updateAnyChange(true);
            int[] bounds = getParagraphBounds(getSelectionStart());
            if (bounds[0] == bounds[1] || bounds[0] == -1) {//if start and end are equals insert at current position
                if (bounds[0] != -1) {
                    int pos = bounds[1];
                    // subSequence(1, 3) of "\n-\n" is "-\n", since the empty line already supplies
                    // the leading newline.
                    getEditableText().insert(pos, "\n-\n".subSequence(1, 3));
                    setSpanSafely(new HorizontalRuleSpan(ruleColor), pos, pos + 1, 33);
                }
            } else {
                int pos = bounds[1];
                getEditableText().insert(pos, "\n-\n");
                setSpanSafely(new HorizontalRuleSpan(ruleColor), pos + 1, pos + 2, 33);
            }
        }
    }

    /**
     * Text of the line above the cursor's line, without its newline. In "ab\ncd" with the cursor
     * at 4 it returns "ab"; on the first line, or when the line above is empty, it returns null,
     * never an empty string.
     */
    public String getPreviousLine() {
        int start = findLineStart(getSelectionStart());
        int prevLineEnd = start - 1;
        if (prevLineEnd < 0) {
            return null;
        }
        int prevLineStart = findLineStart(prevLineEnd);
        return 0 <= prevLineStart && prevLineStart < prevLineEnd
                ? getEditableText().subSequence(prevLineStart, prevLineEnd).toString()
                : null;
    }

    /**
     * Index of the newline ending the line above, one before the cursor line's start; -1 on the
     * first line. In "ab\ncd" with the cursor at 4 it is 2.
     */
    public int getPreviousLineCursorPos() {
        int start = findLineStart(getSelectionStart());
        int cursorPos = -1;
        if (start != 0) {
            cursorPos = -1 + start;
        }
        return cursorPos;
    }

    /**
     * Reinserts a newline in a position.
     *
     * @param toInsert the position to reinsert newline.
     */
    public final void reinsertNewline(int toInsert) {
        // The inserted newline is flagged so onTextChanged skips it, while the following removal
        // is dispatched normally. The text ends as it was, but both edits go through the
        // text-change callbacks at toInsert; cursorChangedByUser is cleared before each.
        insertionTriggeredByKnifeText = true;
        cursorChangedByUser = false;
        getEditableText().insert(toInsert, "\n");
        cursorChangedByUser = false;
        getEditableText().replace(toInsert, toInsert + 1, "");
    }

    /**
     * Gets spans in a guarded range, returns an empty array if range isn't valid
     *
     * @param source type of spans
     * @param start  range
     * @param end    range
     * @return spans or an empty array.
     */
    public Object[] getSpansInRange(Class<?> source, int start, int end) {
        int length = getTextLength();
        if (start < 0 || end > length) {
            return new Object[0];
        }
        return getEditableText().getSpans(start, end, source);
    }

    private int getTextLength() {
        return getEditableText().length();
    }

    /**
     * Underline or bold, or italic, or strike spans
     *
     * @param format type
     * @param line   body
     */
    public final void applyFormatting(final int format, final boolean line) {
        needsRefresh = true;
        // Format codes: 6 to 9 make BoldItalicSpan(0), BoldItalicSpan(1), UnderlineSpan2 and
        // StrikeSpan, applied to the selection when line is false and to the whole paragraph
        // otherwise; 3 to 5 are headers; 10, 11, 12, 18 and 17 are bullet, number, blockquote,
        // indent and alignment paragraph spans; 14 inserts a divider and 2 toggles the indent
        // prefix. Other codes only mark the document changed and refresh the toolbar.
        if (format == 6 && !line) {
            applyInlineStyle(new BoldItalicSpan(0));
        } else if (format == 7 && !line) {
            applyInlineStyle(new BoldItalicSpan(1));
        } else if (format == 8 && !line) {
            applyInlineStyle(new UnderlineSpan2());
        } else if (format == 9 && !line) {
            applyInlineStyle(new StrikeSpan());
        } else if (format == 6) {
            applyBlockStyle(new BoldItalicSpan(0));
        } else if (format == 7) {
            applyBlockStyle(new BoldItalicSpan(1));
        } else if (format == 8) {
            applyBlockStyle(new UnderlineSpan2());
        } else if (format == 9) {
            applyBlockStyle(new StrikeSpan());
        } else if (format == 14) {
            insertDivider();
        } else if (format == 2) {
            // toggle the indent prefix at the start of the line
            String prefix = "\u00A0\u00A0\u00A0\u00A0";
            // Only for a collapsed cursor. A single paragraph span found from the line start to
            // the cursor is made inclusive, flags 18, before the prefix changes, so text inserted
            // at its start stays inside it; it is set again with the same flags afterwards.
            if (getSelectionStart() == getSelectionEnd()) {
                int length = getTextLength();
                int i = findLineStart(getSelectionStart());
                Object[] spans = getSpansInRange(LineBreakMarkerSpan.class, i, getSelectionStart());
                if (spans.length == 1) {
                    setSpanSafely(spans[0], getEditableText().getSpanStart(spans[0]), getEditableText().getSpanEnd(spans[0]), 18);
                }

                // lineSoFar holds up to four characters from the line start, fewer when the text
                // ends sooner.
                int end = i + 4;
                if (end < length()) {
                    length = end;
                }

                String lineSoFar = getEditableText().subSequence(i, length).toString();

                // A missing or partial prefix is completed to four no-break spaces: a line
                // starting with two of them gets two more. A full prefix is removed, four
                // characters from the line start.
                if (!lineSoFar.startsWith(prefix)) {
                    //complete a partially deleted indent
                    for (int j = 0; j < 4; j++) {
                        if (lineSoFar.startsWith(prefix.substring(j))) {
                            prefix = prefix.substring(0, j);
                            break;
                        }
                    }
                    getEditableText().insert(i, prefix);
                } else {
                    getEditableText().replace(i, end, "");
                }
                if (spans.length == 1) {
                    setSpanSafely(spans[0], getEditableText().getSpanStart(spans[0]), getEditableText().getSpanEnd(spans[0]), 18);
                }
            }

        } else if (format == 3) {
            applyBlockStyle(new HeaderSpan(1.8f));
        } else if (format == 4) {
            applyBlockStyle(new HeaderSpan(1.4f));
        } else if (format == 5) {
            applyBlockStyle(new HeaderSpan(1.2f));
        } else if (format == 10) {
            applyParagraphStyle(new BulletMarkerSpan(ruleColor));
        } else if (format == 11) {
            applyParagraphStyle(new NumberMarkerSpan(ruleColor));
        } else if (format == 12) {
            applyParagraphStyle(new BlockquoteMarkerSpan(listColor));
        } else if (format == 18) {
            applyParagraphStyle(new IndentMarkerSpan());
        } else if (format == 17) {
            applyParagraphStyle(new AlignmentMarkerSpan());
        }
        updateAnyChange(true);

        //update the toolbars for the latest format applied
        if (needsRefresh) {
            refreshToolbarForSelection(1);
        }
    }

    /**
     * Applies the given inline MarkupSpan to the current selection.
     * If the selection's length is 0, it will either remove or apply the span,
     * based on existing spans, effectively toggling the style at the cursor level.
     */
    public void applyInlineStyle(MarkupSpan span) {
        // Headers always go to the whole paragraph. Any other span with a collapsed cursor, or one
        // that isn't inline, goes to applySpan as a zero-wide range at the cursor.
        if (getSelectionStart() == getSelectionEnd() || !span.isInline()) {
            if (span.getLevel() == 5) { //headers are always per-paragraph.
                applyBlockStyle(span);
            } else { //there is no selection range, apply the style to the cursor
                applySpan(span, getSelectionStart(), getSelectionStart());
            }
        } else {
            // min and max order the range, since the selection start can lie after its end.
            applySpan(span, Math.min(getSelectionStart(), getSelectionEnd()), Math.max(getSelectionStart(), getSelectionEnd()));
        }

    }

    /**
     * Applies the given block MarkupSpan to the current paragraph.
     */
    public final void applyBlockStyle(MarkupSpan span) {
        // Empty paragraphs and undetermined bounds are skipped, so a block style on an empty line
        // does nothing.
        int[] bounds = getParagraphBounds(getSelectionStart());
        if (bounds[0] != -1 && bounds[0] < bounds[1]) {
            applySpan(span, bounds[0], bounds[1]);
        }
    }

    /**
     * A zero-wide inline range toggles the style at the cursor; any other range adds the span or
     * clears overlapping same-level spans from the range. Spans are matched by getLevel only, so
     * any two level 5 spans count as the same style whatever their scale.
     */
    public final void applySpan(MarkupSpan span, int start, int end) {
        if (start == end && span.isInline()) //apply style to cursor
        {
            // The first MarkupSpan of the same level at the cursor decides: it is split or
            // replaced, and the tool whose id is the span's getPriority is dimmed directly, which
            // needs knifeEventListener set. Only that first match is handled.
            Object[] prevStyles = getSpansInRange(MarkupSpan.class, start, end);
            boolean found = false;
            for (Object _prevStyle : prevStyles) {
                MarkupSpan prevStyle = (MarkupSpan) _prevStyle;
                if (span.getLevel() == prevStyle.getLevel()) {
                    int s = getEditableText().getSpanStart(prevStyle);
                    int e = getEditableText().getSpanEnd(prevStyle);

                    //if start > s then split the range
                    if (start > s && start < e) {
                        getEditableText().removeSpan(prevStyle);
                        setSpanSafely(prevStyle, s, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int cursor = start;
                        // set new span
                        if (cursor <= e) {
                            setSpanSafely(span, cursor, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        needsRefresh = false;
                        int format = span.getPriority();
                        knifeEventListener.updateToolbarAlpha(format, false);
                    } else {
                        needsRefresh = false;
                        int format = span.getPriority();
                        knifeEventListener.updateToolbarAlpha(format, false);
                        // Cursor at an edge: the new span takes over the old range with exclusive
                        // flags, so text typed at the edge stays outside it.
                        replaceSpan(prevStyle, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                // No match: a zero-wide span at the cursor with the span's own flags, which decide
                // whether typed text enters it.
                setSpanSafely(span, start, start, span.getFlags());
            }
        }else{
            // Range branch: each overlapping span of the same level is handled; headers are
            // removed and others cut back around the range.
            Object[] prevStyles = getSpansInRange(MarkupSpan.class, start, end);
            if (prevStyles.length > 0) { //if this span overlaps with another span of the same type.
                boolean found = false;
                for (Object _prevStyle : prevStyles) {
                    MarkupSpan prevStyle = (MarkupSpan) _prevStyle;

                    if (span.getLevel() == prevStyle.getLevel()) {
                        if (span.getLevel() == 5) {
                            //just break the newline
                            removeSpanSafely(prevStyle);
                            reinsertNewline(end);
                        } else {

                            int s = getEditableText().getSpanStart(prevStyle);
                            int e = getEditableText().getSpanEnd(prevStyle);

                            // With the range 5 to 10: a span 5 to 8 lies inside and is removed; 3
                            // to 12 keeps 3 to 5 and the new span covers 10 to 12; 6 to 12 becomes
                            // 10 to 12; 2 to 8 becomes 2 to 5. The style is thus cleared from the
                            // range.
                            if (start <= s && end >= e) {
                                getEditableText().removeSpan(prevStyle);
                            } else if (end < e && start <= s) {
                                removeSpanSafely(prevStyle);
                                setSpanSafely(span, end, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (end < e) {
                                setSpanSafely(prevStyle, s, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                setSpanSafely(span, end, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (end >= e) {
                                removeSpanSafely(prevStyle);
                                setSpanSafely(span, s, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        found = true;
                    }

                }
                // No same-level overlap: the span covers the range; headers keep their own flags
                // and get the newline rewrite at the end.
                if (!found) {
                    if (span.getLevel() != 5) {
                        setSpanSafely(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        setSpanSafely(span, start, end, span.getFlags());
                    }
                    if (span.getLevel() == 5) { //force newline
                        reinsertNewline(end);
                    }
                }
            } else { //doesn't overlap with any span, meaning its a new span.
                // No MarkupSpan overlaps at all: headers are set exclusive at the start and
                // inclusive at the end, so typing at the end extends them, then the newline
                // rewrite runs.
                if (span.getLevel() == 5) { //force newline
                    setSpanSafely(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    reinsertNewline(end);
                } else { //just insert
                    setSpanSafely(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

    }

    /**
     * A collapsed cursor works on its paragraph through applyParagraphSpanAt. For a range, several
     * paragraph spans are all removed when they share the new span's category and left alone
     * otherwise; one span of the same category, for categories 1 to 3, is replaced by its
     * nextLevel; no spans means the new style is added, line by line for lists. Only the
     * applyParagraphSpanAt path and an unchanged nextLevel can return true.
     */
    public boolean applyParagraphStyle(LineBreakMarkerSpan span) {
        if (getSelectionStart() == getSelectionEnd()) {
            return applyParagraphSpanAt(span, getSelectionStart(), true, 18);
        }

        int length = getTextLength();
        int selMin = Math.min(getSelectionStart(), getSelectionEnd());
        int selMax = Math.max(getSelectionStart(), getSelectionEnd());
        Object[] spans = getSpansInRange(LineBreakMarkerSpan.class, selMin, selMax);
        //if user selected several paragraphs of the same kind remove them all
        if (spans.length > 1) {
            for (Object s : spans) {
                if (((LineBreakMarkerSpan) s).getCategory() != span.getCategory()) {
                    return false;
                }
            }
            for (Object s : spans) {
                removeSpanSafely(s);
            }
            setFocusedParaSpan(null);
        } else if (spans.length == 1 && ((LineBreakMarkerSpan) spans[0]).getCategory() == span.getCategory()
                && (span.getCategory() == 2 || span.getCategory() == 1 || span.getCategory() == 3)) {
            int start = getEditableText().getSpanStart(spans[0]);
            int end = getEditableText().getSpanEnd(spans[0]);
            LineBreakMarkerSpan span2 = ((LineBreakMarkerSpan) spans[0]).nextLevel();

            // nextLevel returning the same span means no change; null means the style is removed
            // without replacement.
            if (span2 == spans[0]) {
                return true;
            }
            getEditableText().removeSpan(spans[0]);
            if (span2 != null) {
                setSpanSafely(span2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setFocusedParaSpan(span2);
            }
        } else if (spans.length == 0) {
            //list spans are applied line by line
            if (span.getCategory() == 4) {
                // Lists get one span per line, numbered from 1 through setOrder. Regions run from
                // a line start to just past its newline: for "ab\ncd\nef" selected from 0, the
                // first region is 0 to 3 and the next starts at 3.
                int level = 1;
                int start = Math.min(selMin, selMax);
                int end = Math.max(selMin, selMax);

                start = findLineStart(start);
                end = findLineEnd(end);

                ArrayList<Region> regions = new ArrayList<>();
                int pos = findLineEnd(start);
                int pos2 = start;

                while (pos <= end) {
                    if (pos2 >= 0 && pos <= length) {

                        pos2 = pos2 == start ? start : pos2 - 1;
                        Region region = new Region(pos2, pos);
                        regions.add(region);
                    }
                    pos2 = pos + 1;
                    if (pos >= length - 1 || pos2 >= length - 1) {

                        break;
                    }
                    pos = findLineEnd(pos2);
                }

                for (Region region : regions) {

                    // Regions of one character or less, such as an empty line, get no item; a
                    // region reaching the text end gets a flagged newline appended first.
                    if (region.y - region.x > 1) {

                        // Depth 1 makes bullets and 2 numbers, so the items match the requested
                        // list kind.
                        ParagraphSpanWithLevel newSpan = createParagraphSpan(((ParagraphSpanWithLevel) span).getDepth());

                        if (region.y == getTextLength()) { //if the line ends the text just append a newline
                            insertionTriggeredByKnifeText = true;
                            getEditableText().append("\n");
                        }
                        newSpan.setOrder(level++);
                        setSpanSafely(newSpan, region.x, region.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }


                // Focus then moves to the paragraph span at the cursor, which may be one of the
                // new items or none.
                LineBreakMarkerSpan spanAtCurrentPos = getKnifeParagraphSpanForCurrentPosIfAny();
                setFocusedParaSpan(spanAtCurrentPos);

                return false;
            }
            // Other kinds get one span from the first selected line's start to just past the last
            // line's newline, or to the text end; nothing is set when that range is empty.
            int start = findLineStart(selMin);
            int end = findLineEnd(selMax);
            if (start != end) {
                setSpanSafely(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setFocusedParaSpan(span);
            }
        }

        return false;
    }

    /**
     * Applies a paragraph span on the paragraph at the given position.
     * If the paragraph already has a span of the same kind, it is unwrapped.
     * If the paragraph has no span, a trailing newline is ensured
     * and the span is set over the paragraph.
     * <p>
     * If the span kind differs from the existing paragraph span nothing is changed.
     */
    public final boolean applyParagraphSpanAt(LineBreakMarkerSpan span, final int pos2, boolean shouldSetSelection, int flags) {
        int[] bounds = getParagraphBounds(pos2);
        if (bounds[0] == -1) {
            return false;
        }

        // end is one past the newline closing the paragraph, so the new span includes it; a
        // paragraph at the text end without a newline gives end equal to length plus one, handled
        // below.
        int pos = bounds[0], end = bounds[1] + 1;

        if (pos >= 0) {

            Object[] spans = getSpansInRange(LineBreakMarkerSpan.class, bounds[0], bounds[1]);


            if (spans.length == 1) {

                if (((LineBreakMarkerSpan) spans[0]).getCategory() != span.getCategory()) {
                    return false;
                }

                int _start = getEditableText().getSpanStart(spans[0]);
                int _end = getEditableText().getSpanEnd(spans[0]);
                LineBreakMarkerSpan unwrapped = ((LineBreakMarkerSpan) spans[0]).nextLevel();

                if (unwrapped == spans[0]) {
                    return true;
                }

                getEditableText().removeSpan(spans[0]);
                if (unwrapped != null) {
                    setSpanSafely(unwrapped, _start, _end, flags);
                    setFocusedParaSpan(unwrapped);
                }
            } else {
                // The newline the span needs is created when missing, flagged so the change
                // callbacks leave it alone. For "ab" with the cursor at 2, end is 3, "\n" is
                // appended and the span covers 0 to 3.
                if (end == getTextLength() + 1) {
                    insertionTriggeredByKnifeText = true;
                    getEditableText().append("\n");
                } else if (getEditableText().charAt(end - 1) != '\n') {
                    insertionTriggeredByKnifeText = true;
                    getEditableText().insert(end - 1, "\n");
                }
                // The insertion can move the cursor, so it is set back to pos2 when requested.
                if (shouldSetSelection) {
                    setSelection(pos2);
                }
                setSpanSafely(span, pos, end, flags);

                setFocusedParaSpan(span);
            }


        }

        return true;
    }

    /**
     * Returns the single paragraph span over the character at i, or null for a negative i, for no
     * span or for several. At the text end, where there is no character, it looks from the start
     * of the last line instead: for "ab\n" spanned over 0 to 3, both 1 and 3 return that span.
     */
    public LineBreakMarkerSpan getParagraphSpanAt(int i) {
        if (i < 0) {
            return null;
        }
        int end = i + 1;
        if (end > getTextLength()) {
            end = i;
        }
        // At the text end i equals end, so i moves back to the start of the last character's line,
        // or to 0.
        while (i == end || getEditableText().nextSpanTransition(i, end, LineBreakMarkerSpan.class) == 0) {
            i = findLineStart(i - 1);
            if (i == 0) {
                break;
            }
        }
        int pos2 = getEditableText().nextSpanTransition(i, end, LineBreakMarkerSpan.class);
        if (pos2 < end) {
            return null;
        }
        LineBreakMarkerSpan[] spans = getEditableText().getSpans(i, pos2, LineBreakMarkerSpan.class);
        if (spans.length != 1) {
            return null;
        }
        return spans[0];
    }

    public UndoRedoHelper getUndoRedoHelper() {
        return undoRedoHelper;
    }

    /**
     * Returns the index just past the newline ending the line, or the text length. Scanning starts
     * at i - 1, so a position right after a newline returns itself: in "ab\ncd", 0 gives 3, 3
     * gives 3 and 4 gives 5. Empty text gives 0.
     */
    public int findLineEnd(int i) {
        int end = getEditableText().length();
        if (i - 1 >= 0) {
            i--;
        }
        if (i >= end) {
            i = end - 1;
        }
        if (i == -1) {
            return 0;
        }
        for (; i < end; ++i) {
            if (getEditableText().charAt(i) == '\n') {
                return i + 1;
            }
        }
        return end;
    }

    /**
     * Returns the line start by scanning back from i - 1 to the last newline; positions at or
     * before 0 give 0 and positions past the end are clamped. In "ab\ncd", 2 gives 0 while both 3
     * and 4 give 3, so a cursor right after a newline is at its own line start.
     */
    public int findLineStart(int i) {
        int end = getEditableText().length();
        if (i <= 0) {
            return 0;
        }
        if (i - 1 >= 0) {
            i--;
        }
        if (i >= end) {
            i = end - 1;
        }
        if (i == -1) {
            return 0;
        }
        for (; i >= 0; --i) {
            if (getEditableText().charAt(i) == '\n') {
                return i + 1;
            }
        }
        return 0;
    }


    /**
     * Rebuilds styled text from plain text and a span list of "name:start,end" entries separated
     * by '#'. Entries are applied in list order, each later one shifted by the characters earlier
     * bullet entries inserted. Entries of one character or less, or without a match, are skipped;
     * a number too large for an int makes Integer.parseInt throw, and setSpan throws for offsets
     * past the text.
     */
    public void loadFormattedText(String richTxt, String spans) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableStringBuilder textSb = new SpannableStringBuilder(richTxt);

        if (!spans.isEmpty()) {
            int pos = 0;
            String[] spansArray = spans.split("#");

            for (String span : spansArray) {
                if (span.length() > 1) {
                    Pattern p = Pattern.compile("(\\w+):(\\d+),(\\d+)");
                    Matcher matcher = p.matcher(span);
                    if (matcher.find()) {
                        String spanName = matcher.group(1);
                        int start = Integer.parseInt(matcher.group(2));
                        int end = Integer.parseInt(matcher.group(3));
                        // A bullet entry inserts a bullet character and a space at start plus the
                        // shift, only at the text start or right after a newline, and sets no
                        // span. With "ab\ncd" and "bullet:3,3", the marker goes before "cd", and a
                        // later entry with offsets 3,5 lands on 5 to 7, still covering "cd".
                        if (spanName.equals("bullet")) {
                            // only insert the marker at the start of a line
                            if ((start + pos - 1 >= 0 && textSb.charAt(start + pos - 1) == '\n')
                                    || start + pos == 0) {
                                textSb.insert(start + pos, "\u2022 ");
                                pos += 2; // rendered marker is two characters long
                            }
                        } else if (spanName.equals("quote")) {
                            // if the quote ends inside a line, extend it to the end of that line
                            int cEnd = end + pos;
                            if (cEnd - 1 >= 0 && textSb.charAt(cEnd - 1) != '\n') {
                                int i = cEnd - 1;
                                while (i < textSb.length() && textSb.charAt(i) != '\n') {
                                    i++;
                                }
                                cEnd = i;
                            }
                            Object clazz = HtmlUtils.spanForTag(spanName);
                            textSb.setSpan(clazz, start + pos, cEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            Object clazz = HtmlUtils.spanForTag(spanName);
                            textSb.setSpan(clazz, start + pos, end + pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }

        sb.append(textSb);
        // Any ImageSpan among the created spans is swapped for a SourcedImageSpan before the text
        // is shown.
        convertImageSpans(sb, 0, sb.length());
        setText(sb);
    }

    /**
     * Parses HTML through Html.fromHtml with a LocalImageGetter given the view width and path and
     * a SpanTagHandler for tags Html doesn't handle itself, then normalises span flags and shows
     * the result. finishedLoadingText stays false during setText so the load isn't counted as an
     * edit.
     */
    public void loadHtml(String sourceHtml, String path) {
        finishedLoadingText = false;
        final SpannableStringBuilder sb = new SpannableStringBuilder();

        // Prepare processors for loading spans from HTML.
        LocalImageGetter imageGetter = new LocalImageGetter(getContext(), viewWidthPixels, path);
        HtmlSpanApplier spanFactory = new HtmlSpanApplier(ruleColor);

        // <inject/> is not a tag Html knows, so it reaches the SpanTagHandler before any of the
        // document's content.
        Spannable converted = (Spannable) Html.fromHtml("<inject/>" + sourceHtml, imageGetter, new SpanTagHandler(spanFactory));

        LineBreakMarkerSpan[] paragraphSpans = converted.getSpans(0, converted.length(), LineBreakMarkerSpan.class);
        // Paragraph spans are re-set with flags 33, exclusive at both ends, so typing at their
        // edges doesn't extend them.
        for (Object span : paragraphSpans) {
            converted.setSpan(span, converted.getSpanStart(span), converted.getSpanEnd(span), 33);
        }

        MarkupSpan[] markupSpans = converted.getSpans(0, converted.length(), MarkupSpan.class);
        for (Object span : markupSpans) {

            MarkupSpan markupSpan = (MarkupSpan) span;

            //flags remain only for header spans
            converted.setSpan(span, converted.getSpanStart(span), converted.getSpanEnd(span),
                    markupSpan.getLevel() == 5 ? markupSpan.getFlags() : Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        sb.append(converted);

        convertImageSpans(sb, 0, sb.length());
        // Both cursor flags are set right before setText so the selection change it triggers
        // counts as a load and still updates the holder.
        cursorChangedByUser = false;

        cursorPosChangedByLoad = true;
        setText(sb);
        finishedLoadingText = true;
    }

    /**
     * Create a new ParagraphSpanWithLevel according to the requested listType.
     * @param listType 1 for a bullet list, 2 for a number list
     */
    public final ParagraphSpanWithLevel createParagraphSpan(int listType) {
        ParagraphSpanWithLevel result = null;
        if (listType == 1) {
            result = new BulletMarkerSpan(ruleColor);
        } else if (listType == 2) {
            result = new NumberMarkerSpan(ruleColor);
        } else {
            result = new BulletMarkerSpan(ruleColor); // Default option is bullets.
        }

        return result;
    }

    /**
     * Replaces a span without changing the range, if spans do not exist, then does nothing.
     *
     * @param oldSpan the old span to be replaced
     * @param newSpan the new span to replace oldSpan
     * @param flags   new span
     */
    public void replaceSpan(final Object oldSpan, final Object newSpan, int flags) {
        int start = getEditableText().getSpanStart(oldSpan);
        int end = getEditableText().getSpanEnd(oldSpan);
        // A span not in the text reports -1 and is left out. Passing the same object as old and
        // new keeps the range and only changes the flags, as setFocusedParaSpan does.
        if (start >= 0 && end >= 0) {
            getEditableText().removeSpan(oldSpan);
            setSpanSafely(newSpan, start, end, flags);
        }
    }

    public final void initView(AttributeSet attrs) {

        setSaveEnabled(false); //the view doesn't save its text state
        setSaveFromParentEnabled(false);

        Context c = getContext();
        PreferencesProvider.getPreferences(c);

        new File(c.getCacheDir().getPath(), "ExportedWjDocs.zip");
        new File(c.getCacheDir().getPath(), "ImportedWjDocs.zip");
        new File(c.getCacheDir().getPath(), "ImportedTxt.txt");
        new File(c.getCacheDir().getPath(), "ImportedMd.md");
        // The LocalRoot folder in the app's files directory is created when missing, before a
        // DocumentDatabase is built for it.
        File rootDoc = new File(c.getFilesDir(), "LocalRoot");

        if (!rootDoc.exists()) {
            rootDoc.mkdirs();
        }

        DocumentDatabase dbHandler = new DocumentDatabase(c, "LocalRoot");
        new TagIndex(c, dbHandler);


        // Set colors that could be themed.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KnifeText);
        // Attributes ruleColor and listColor of R.styleable.KnifeText; unset attributes give
        // transparent 0.
        ruleColor = a.getColor(R.styleable.KnifeText_ruleColor, 0x00000000);
        listColor = a.getColor(R.styleable.KnifeText_listColor, 0x00000000);
        a.recycle();

        refreshToolbarForSelection(1);

        cursorWatcher = new SelectionHighlighter(this);
        activeToolIds = new ArrayList<>();

        currentSelectionMode = 0;
        anyChangeHappened = false;
        finishedLoadingText = false;

        inputTracker = new LineStartTracker(this);
        // The undo history capacity is set to 100, then applied.
        UndoRedoHelper.Settings settings = (undoRedoHelper = new UndoRedoHelper(this)).settings;
        settings.capacity = 100;
        settings.apply();
        TextChangeDispatcher dispatcher = new TextChangeDispatcher();
        textChangeTracker = dispatcher;

        // The dispatcher's listener list gets this view once, so onTextChanged2 and
        // onBeforeTextChanged receive each dispatched change a single time.
        if (!dispatcher.listeners.contains(this)) {
            dispatcher.listeners.add(this);
        }

        KnifeSelectionHolder holder = new KnifeSelectionHolder(this);
        paragraphSelectionTracker = holder;
        // Two separate KnifeSpanAdapter instances serve as paragraph and mode listeners;
        // onSelectionChanged casts both back to KnifeSpanAdapter, so both must be of that type.
        holder.paragraphListener = new KnifeSpanAdapter(this);
        holder.modeListener = new KnifeSpanAdapter(this);

        // Callback MarkdownWatcher uses for a recognised marker: the marked text starts at
        // rule_start, whose first prefix_length characters are the marker, and each branch turns
        // it into a span and removes the marker text.
        MarkdownWatcher.StyleTarget styleTarget = new MarkdownWatcher.StyleTarget() {
            @Override
            public void apply(String textStyleMarker, int rule_start, int rule_end, int prefix_length, boolean first_line_in_view) {
                // Single asterisks give BoldItalicSpan(1) and double ones BoldItalicSpan(0); the
                // opening marker is deleted, then the closing one. The second delete uses offsets
                // shifted by the first: for "**ab**" over 0 to 6 with prefix 2, deleting 0 to 2
                // leaves "ab**" and deleting 2 to 4 leaves "ab".
                if (textStyleMarker.equals("*") || textStyleMarker.equals("**")) {
                    if (textStyleMarker.equals("*")) {
                        applySpan(new BoldItalicSpan(1), rule_start, rule_end);
                    } else {
                        applySpan(new BoldItalicSpan(0), rule_start, rule_end);
                    }

                    getEditableText().delete(rule_start, rule_start + prefix_length);
                    getEditableText().delete(rule_end - prefix_length * 2, rule_end - prefix_length);

                    //for headers
                } else if (textStyleMarker.equals("# ") || textStyleMarker.equals("## ") || textStyleMarker.equals("### ")) {
                    // Header scale follows the marker: "# " gives 1.8, "## " 1.4 and "### " 1.2,
                    // the same scales as format codes 3 to 5; the marker is deleted afterwards.
                    float scale;
                    scale = 1.2F;
                    if (textStyleMarker.equals("# ")) {
                        scale = 1.8F;
                    } else if (textStyleMarker.equals("## ")) {
                        scale = 1.4F;
                    }
                    applySpan(new HeaderSpan(scale), rule_start, rule_end);
                    getEditableText().delete(rule_start, rule_start + prefix_length);

                    //for blockquote
                } else if (textStyleMarker.equals(">")) {
                    // The blockquote span is placed without moving the cursor, then the marker is
                    // deleted.
                    applyParagraphSpanAt(new BlockquoteMarkerSpan(listColor), rule_start, false, 18);

                    getEditableText().delete(rule_start, rule_start + prefix_length);
                    //for bullets
                } else if (textStyleMarker.equals("- ") || textStyleMarker.equals("1. ")) {
                    //create the suitable span type for number or bullets list
                    LineBreakMarkerSpan span;
                    if (textStyleMarker.equals("- ")) {
                        span = new BulletMarkerSpan(listColor);
                    } else {
                        span = new NumberMarkerSpan(listColor);
                    }

                    // The flag is set before each delete because onTextChanged clears it after
                    // every change. The character at rule_end goes first, then the span is placed
                    // and the marker deleted, and the cursor lands where rule_end now is: 14 with
                    // a 2-character marker becomes 12.
                    insertionTriggeredByKnifeText = true;
                    getEditableText().delete(rule_end, rule_end + 1);

                    applyParagraphSpanAt(span, rule_start, false, 18);

                    insertionTriggeredByKnifeText = true;
                    getEditableText().delete(rule_start, rule_start + prefix_length);

                    cursorChangedByUser = false;
                    setSelection(rule_start + (rule_end - rule_start) - prefix_length);

                    //check for horizontal rule
                } else if (textStyleMarker.equals("---")) {
                    // A "---" line keeps its text and gets a HorizontalRuleSpan over it.
                    setSpanSafely(new HorizontalRuleSpan(ruleColor), rule_start, rule_end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        };


        markdownParser = new MarkdownWatcher(styleTarget);


        // Set up clipboard manager
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }

    }

}
