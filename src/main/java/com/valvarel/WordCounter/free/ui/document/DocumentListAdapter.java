/*
 * RecyclerView adapter that shows DocumentSummary rows for documents and folders, keeps them
 * sorted, and writes pin state and manual order back to a DocumentManager store. The constructor
 * reads font, text size and sort code from preferences and takes the activity's shared
 * DocumentViewModel, whose dirty flag decides whether locked items can be opened or selected.
 * Binding styles each row by type; the pin button flips a flag, saves it, and moves the row with
 * moveItem to where the current sort would put it. sortItems and setSortType reorder the list, and
 * saveManualOrder persists manual positions.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.docs.Document;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import app.document2.DocumentSummary;
import app.util.AppUtils;
import app.wordcount.DocumentViewModel;

import androidx.activity.result.contract.ActivityResultContracts;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.OptionClickListener;
import com.valvarel.WordCounter.free.ui.actions.MultiActionClickListener;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import callbacks.ActionListener;
import prefs.PreferencesProvider;

public class DocumentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list in display order; positions passed to notify calls, moveItem and the click
     * handlers index into it.
     */
    public final ArrayList<DocumentSummary> items;
	public DocumentItemListener listener;
	public final Context context;
	/**
	 * Read from NotesTextSize (default 12); titles are drawn at 1.1 times this, so 12 gives 13.2.
	 */
	public float textSize;
	/**
	 * Theme attribute names resolved at bind time for folder cards and folder text; the
	 * constructor switches the card colour to colorPrimaryVariant when
	 * DOCUMENT_LIST_DIFFERENT_COLOR_FOR_FOLDER is on, which is its default.
	 */
	public String primaryColorKey = "colorPrimary";
	public String textColorKey = "colorOnPrimary";
	public final Typeface typeface;
	/**
	 * Callbacks for folder rows: onItemClick receives the row's name, and onUnlockRequested fires
	 * when a locked folder is tapped while the view model is not dirty and no master pin is
	 * required.
	 */
	public interface DocumentItemListener {
		void onItemClick(String id);
		void onItemLongClick(String id);
        void onUnlockRequested();
	}
    /**
     * Receives the row name from the more button; when it is null or menuEnabled is false, the
     * button is hidden instead.
     */
    public ItemMenuListener itemMenuListener;
	public SharedPreferences prefs;
    /**
     * When true, tapping a locked folder shows a toast asking for the master pin instead of
     * calling onUnlockRequested.
     */
    public boolean requireMasterPin;
    public final DocumentViewModel viewModel;
	/**
	 * Gates saveManualOrder; when false, manual positions are never written to the store.
	 */
	public boolean manualOrderEnabled = true;
	public boolean showExclusiveSection = true;
    public boolean showPinButton = true;
    public boolean sortDateCreated = true;
    public boolean menuEnabled = true;
    /**
     * Current sort code, first read from NotesSortType with default 2; the codes are listed above
     * sortItems.
     */
    public int sortType;
    /**
     * When true, binding replaces the row click with a selection toggle that flips highlighted and
     * swaps the icon.
     */
    public boolean selectionMode;
    public DocumentStore database;

	public DocumentListAdapter(Context context, Fragment fragment, BaseActivity activity, DocumentItemListener listener) {
        this.requireMasterPin = false;
        this.selectionMode = false;
		this.context = context;
        prefs = PreferencesProvider.getPreferences(context);
        fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionListener(this, 10));

        // Shared view model of the activity, looked up by its default key
        viewModel = new ViewModelProvider(activity).get(DocumentViewModel.class);

        items = new ArrayList<>();
		this.listener = listener;
		textSize = 12;

		SharedPreferences sp = PreferencesProvider.getPreferences(context);
		if (sp.getBoolean("DOCUMENT_LIST_DIFFERENT_COLOR_FOR_FOLDER", true)) {
			primaryColorKey = "colorPrimaryVariant";
            textColorKey = "colorOnPrimary";
		}

		typeface = AppUtils.loadTypeface(context, sp.getString("CFONT_NAME", "free__roboto.ttf"));
		textSize = sp.getInt("NotesTextSize", 12);
		sortType = sp.getInt("NotesSortType", 2);

		DocumentManager manager = new DocumentManager(context);
		// The DocumentManager becomes the store used for pin and manual-order writes, and compact
		// runs once each time an adapter is built.
		database = manager;
        manager.compact();

		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_folder_item_v2, parent, false);
		return new DocumentViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DocumentViewHolder viewHolder = (DocumentViewHolder) holder;

        // This summary is captured by the menu and selection listeners, so they act on the item
        // bound at this time.
        final DocumentSummary summary = items.get(holder.getAdapterPosition());
		int adapterPosition = holder.getAdapterPosition();

        viewHolder.titleView.setText(items.get(position).title);

        // Code 4 sorts by creation date, so the row shows the created date to match; every other
        // code shows the modified date.
        if (sortType == 4)
            viewHolder.dateView.setText(items.get(position).createdDateText);
        else
            viewHolder.dateView.setText(items.get(position).modifiedDateText);

        String content = items.get(position).contentPreview;

        if (itemMenuListener != null && menuEnabled) {
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemMenuListener.onItemMenu(summary.name);
                }
            });
        }
        else {
            viewHolder.moreButton.setVisibility(View.GONE);
        }

		// Font and sizes are applied only when the typeface loaded; otherwise the layout's own
		// sizes stay, whatever NotesTextSize holds.
		if (typeface != null) {
			viewHolder.contentView.setTypeface(typeface);
			viewHolder.titleView.setTypeface(typeface);
			viewHolder.dateView.setTypeface(typeface);

			viewHolder.contentView.setTextSize(textSize);
			viewHolder.dateView.setTextSize(textSize);
			viewHolder.titleView.setTextSize(textSize * 1.1f);
		}

		// Type 1 is a document, anything else a folder
		if (summary.type == 1) {
            viewHolder.titleView.setTextColor(AppUtils.resolveThemeAttr(context, "colorOnPrimary"));
			viewHolder.dateView.setTextColor(AppUtils.resolveThemeAttr(context, "colorOnPrimary"));

			viewHolder.rootContainer.setOnClickListener(null);

			if (summary.locked || (!showExclusiveSection))
				viewHolder.exclusiveSection.setVisibility(View.GONE);
			else
				viewHolder.exclusiveSection.setVisibility(View.VISIBLE);

            viewHolder.pinButton.setVisibility(View.VISIBLE);

			// matchStart and matchEnd are character offsets into contentPreview; -1 in either
			// means no match. For a locked document setText is not called at all, so the view
			// keeps its current text.
			if (!content.isEmpty()) {
				if (summary.locked) {
					// Locked: leave the content text as it is
				} else if (summary.matchStart != -1 && summary.matchEnd != -1) {
					// Example: preview "hello world" with matchStart 6 and matchEnd 11 colours and
					// underlines "world" in colorAccent, since the end offset is exclusive.
					SpannableString spanString = new SpannableString(content);
					spanString.setSpan(new ForegroundColorSpan(AppUtils.resolveThemeAttr(context, "colorAccent")), summary.matchStart, summary.matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanString.setSpan(new UnderlineSpan(), summary.matchStart, summary.matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.contentView.setText(spanString);
				} else {
					viewHolder.contentView.setText(content);
				}
			} else {
				viewHolder.contentView.setText("");
			}

            ((CardView) viewHolder.rootContainer).setCardBackgroundColor(AppUtils.resolveThemeAttr(context, "colorPrimary"));

			// Icon priority: a selected row shows the check, a locked one the lock, and any other
			// the document icon.
			if (summary.highlighted)
				viewHolder.iconView.setImageResource(R.drawable.ic_check_24);
			else if (summary.locked)
				viewHolder.iconView.setImageResource(R.drawable.ic_lock_24);
			else
				viewHolder.iconView.setImageResource(R.drawable.ic_text_96);

            if (items.get(adapterPosition).pinned)
                viewHolder.pinButton.setImageResource(R.drawable.ic_pin_filled_24);
            else
                viewHolder.pinButton.setImageResource(R.drawable.ic_pin_outline_24);

            // The position is reread at click time, because earlier moves may have shifted this
            // row since it was bound.
            viewHolder.pinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int moveToPosition = 0;
                    int adapterPosition = viewHolder.getAdapterPosition();

                    // The summary is changed in place and set back; the new pinned flag is then
                    // saved by loading the full document, changing its meta and writing the meta
                    // back.
                    DocumentSummary copy = items.get(adapterPosition);
                    copy.pinned = !copy.pinned;
                    items.set(adapterPosition, copy);

                    Document note = database.loadDocument(copy.name);
                    note.meta.setPinned(copy.pinned);
                    database.updateDocumentMeta(note);

					// In manual order (3) the item stays where it is
					if (sortType != 3) {
						// Pinning moves the row to the top, matching sortItems, which puts pinned
						// rows first.
						if (copy.pinned) {
							viewHolder.pinButton.setImageResource(R.drawable.ic_pin_filled_24);
							moveToPosition = 0;
							moveItem(adapterPosition, moveToPosition);
						} else {
							viewHolder.pinButton.setImageResource(R.drawable.ic_pin_outline_24);

							// Unpinning scans the unpinned rows other than this one for the first
							// that would follow it in the current order and places it just above;
							// the i - 1 offsets the row's own removal from above the target.
							// Example, sortType 1 with [B, A, C, D] and B unpinned at 0: at i=1, A
							// is not greater, at i=2, C is, so moveToPosition is 1 and moveItem(0,
							// 1) gives [A, B, C, D]. With no match and n = 4 the row goes to index
							// 3.
							int n = items.size();
							// Find location to insert according to current sort order
							{
								DocumentSummary tag;
								// If the position can't be read, n becomes -1, so neither the loop
								// nor the end-of-list fallback runs and moveToPosition stays 0.
								try {
									tag = items.get(adapterPosition);
								} catch (Exception ignored) {
									tag = null;
									n = -1;
								}

								int i;
								for (i = 0; i < n; ++i) {
									if (items.get(i).pinned) continue;
									if (i == adapterPosition) continue;

									// Folders-first places the row just above the first unpinned
									// row of the same type, or at that row when that index would
									// be 0 or less.
									if (sortType == 2) {
										if (items.get(i).type == tag.type) {
											moveToPosition = i - 1;
											if (moveToPosition <= 0)
												moveToPosition = i;
											break;
										}
									} else if (sortType == 1) {
										if (items.get(i).title.compareTo(tag.title) > 0) {
											moveToPosition = i - 1;
											if (moveToPosition < 0)
												moveToPosition = 0;
											break;
										}
									} else if (sortType == 0) {
										// Both date modes are newest first, so the first row with
										// an older date marks the slot.
										if (items.get(i).modifiedDate < tag.modifiedDate) {
											moveToPosition = i - 1;
											if (moveToPosition < 0)
												moveToPosition = 0;
											break;
										}
									} else if (sortType == 3) {
										moveToPosition = Math.min(tag.manualOrder, n - 1);
										break; // Take this immediately
									} else if (sortType == 4) {
										if (items.get(i).createdDate < tag.createdDate) {
											moveToPosition = i - 1;
											if (moveToPosition < 0)
												moveToPosition = 0;
											break;
										}
									}
								}
								// No place found: move to the end
								if (n >= 0 && i >= n)
									moveToPosition = n - 1;
							}

							moveItem(adapterPosition, moveToPosition);
						}
					} else {
						// In manual order the row keeps its place and is only rebound to redraw
						// the pin icon.
						notifyItemChanged(adapterPosition);
					}
                }
            });

			if (!showPinButton) {
				viewHolder.pinButton.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.pinButton.setVisibility(View.VISIBLE);
			}

			if (listener != null) {
				viewHolder.titleArea.setOnClickListener(new OptionClickListener(this, holder, viewHolder, 1));
				viewHolder.contentView.setOnClickListener(new MultiActionClickListener(this, holder, 7));
			}
		} else {
			viewHolder.titleView.setTextColor(resolveColor(textColorKey));
			viewHolder.dateView.setTextColor(resolveColor(textColorKey));

			if (summary.highlighted) {
				viewHolder.iconView.setImageResource(R.drawable.ic_check_24);
            }
			else if (!summary.locked) {
				viewHolder.iconView.setImageResource(R.drawable.ic_folder_24);
			}
			else {
				viewHolder.iconView.setImageResource(R.drawable.ic_lock_24);
			}

            viewHolder.pinButton.setVisibility(View.INVISIBLE);
			viewHolder.exclusiveSection.setVisibility(View.GONE);

			// The item is reread at click time; a locked folder opens only when the view model is
			// dirty, otherwise the master-pin toast or an unlock request follows.
			View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocumentSummary summary = items.get(holder.getAdapterPosition());
                    if (!viewModel.getDirty() && summary.locked) {
                        if (requireMasterPin) {
                            Toast.makeText(context, context.getString(R.string.you_must_verify_master_pin_first), Toast.LENGTH_LONG).show();
                        }
                        else {
                            DocumentListAdapter.this.listener.onUnlockRequested();
                        }
                    }
                    else {
                        DocumentListAdapter.this.listener.onItemClick(summary.name);
                    }
                }
            };

			// In selection mode the title area gets no listener here, and the root listener set
			// next is replaced by the selection toggle below.
			if (!selectionMode)
			   viewHolder.titleArea.setOnClickListener(listener);

            viewHolder.rootContainer.setOnClickListener(listener);

            ((CardView) viewHolder.rootContainer).setCardBackgroundColor(AppUtils.resolveThemeAttr(context, primaryColorKey));
        }

		// The condition flips highlighted as a side effect. An unlocked row flips, showing the
		// check when it becomes true and its type icon otherwise. A locked row with getDirty()
		// false does not flip and keeps the lock. A locked row that is dirty flips like an
		// unlocked one, restoring the lock icon on deselect.
		if (selectionMode) {
			((DocumentViewHolder) holder).rootContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Unlocked items toggle their selection; locked ones only once the pin is verified
					if ((summary.locked || !(summary.highlighted ^= true)) && (!summary.locked || !viewModel.getDirty() || !(summary.highlighted ^= true))) {
						if (summary.locked) {
							viewHolder.iconView.setImageResource(R.drawable.ic_lock_24);
						} else if (summary.type == 1) {
							viewHolder.iconView.setImageResource(R.drawable.ic_text_96);
						} else if (summary.type == 2) {
							viewHolder.iconView.setImageResource(R.drawable.ic_folder_24);
						}
					} else {
						viewHolder.iconView.setImageResource(R.drawable.ic_check_24);
					}
				}
			});
		}
	}

    /**
     * Copies the given list into the backing list without notifying, so the view changes only
     * after a notify call.
     */
    public void replaceItems(ArrayList<DocumentSummary> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public interface ItemMenuListener {
        void onItemMenu(String name);
    }

	public final int resolveColor(String key) {
		return AppUtils.resolveThemeAttr(context, key);
	}

	/**
	 * Null leaves the current list untouched; otherwise summaries are rebuilt from the full
	 * documents, again without notifying.
	 */
	public void setItems(ArrayList<Document> items) {
		if (items == null)
			return;
		this.items.clear();
		for (Document f : items)
			this.items.add(new DocumentSummary(f));
	}

	/**
	 * Matches by name against the document's meta, replaces the first match with a fresh summary
	 * and rebinds only that row; no match does nothing.
	 */
	public void updateItem(Document document) {
		for (int i = 0; i < items.size(); ++i) {
			if (items.get(i).name.equals(document.meta.getName())) {
				DocumentSummary summary = new DocumentSummary(document);
				items.set(i, summary);
				notifyItemChanged(i);
				return;
			}
		}
	}

	/**
	 * The same code returns at once without resorting. Leaving manual order saves current
	 * positions first, so they survive the resort; push also stores the code under NotesSortType,
	 * which the constructor reads next time.
	 */
	public void setSortType(int sortType, boolean push) {
		if (sortType == this.sortType) return;
		if (sortType != 3) {
			if (this.sortType == 3)
				saveManualOrder();
		}
		if (push)
			prefs.edit().putInt("NotesSortType", sortType).apply();
		this.sortType = sortType;
		sortItems();
    }

    /**
     * Linear search by name; an unknown name changes nothing. After removal, the row that now sits
     * at the same index is rebound.
     */
    public void removeItem(String name) {
        int index = -1;

        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).name.equals(name)) {
                index = i;
                break;
            }
        }

        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyItemRangeRemoved(index, 1);
            notifyItemChanged(index);
        }
    }

    /**
     * Holds the row's views, looked up once per inflated item so binding needs no findViewById.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView, dateView, contentView;
        public final ImageView iconView;
        public final ImageButton moreButton, pinButton;
		public final View exclusiveSection;
		public final View rootContainer;
		public final View titleArea;

        public DocumentViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text_title);
            dateView = view.findViewById(R.id.date);
            contentView = view.findViewById(R.id.text_content);
			rootContainer = view.findViewById(R.id.root_container);
			exclusiveSection = view.findViewById(R.id.noteExclusiveSection);
            moreButton = view.findViewById(R.id.BtnMore);
            iconView = view.findViewById(R.id.itemImage);
            pinButton = view.findViewById(R.id.pinNote);
			titleArea = view.findViewById(R.id.titleArea);
        }
    }

	/**
	 * Writes each row's list index as its manual order, only for unpinned rows whose stored value
	 * differs. The index also counts pinned rows, so in [P pinned, X, Y] X gets 1 and Y gets 2.
	 */
	public void saveManualOrder() {
		if (!manualOrderEnabled) return;
		if (database != null) {
			int i = 0;
			for (DocumentSummary item: items) {
				// Only apply to non pinned items
                if (!item.pinned && item.manualOrder != i) {
                	Document doc = database.loadDocument(item.name);
					doc.meta.setManualOrder(i);
					item.manualOrder = i;
                	database.updateDocumentMeta(doc);
				}
				++i;
			}
        }
    }

	// Sort types: 0 edit date, 1 alphabetically, 2 folders first, 3 manual order, 4 create date
	public void sortItems() {
		if (items.isEmpty())
		    return;

		// Outside manual order, pinned rows come first. Then manual order ascends, folders-first
		// puts the higher type first, both date modes put the newest first, and titles ascend by
		// the case-sensitive String.compareTo. Unknown codes keep the existing order, since
		// Collections.sort is stable.
		Collections.sort(items, new Comparator() {
			public int compare(Object o1, Object o2) {
                DocumentSummary leftItem = (DocumentSummary) o1;
                DocumentSummary rightItem = (DocumentSummary) o2;
				if (sortType != 3) {
					if (leftItem.pinned && (!rightItem.pinned)) return -1;
					if ((!leftItem.pinned) && rightItem.pinned) return 1;
				}
                if (sortType == 3) {
					return Integer.compare(leftItem.manualOrder, rightItem.manualOrder);
				}
                if (sortType == 2) {
					return Integer.compare(rightItem.type, leftItem.type);
                } else if (sortType == 0) {
                    return Long.compare(rightItem.modifiedDate, leftItem.modifiedDate);
				} else if (sortType == 4) {
					return Long.compare(rightItem.createdDate, leftItem.createdDate);
				} else if (sortType == 1) {
					return leftItem.title.compareTo(rightItem.title);
				}
                return 0;
            }
        });
		// After a manual sort the rows are renumbered by position and stored, which closes any
		// gaps or ties in manualOrder.
		if (sortType == 3)
			saveManualOrder();
	}

	/**
	 * to is an index into the list after removal; for example, moving 0 to 2 in [A, B, C, D] gives
	 * [B, C, A, D].
	 */
	public void moveItem(int from, int to) {
		DocumentSummary item = items.get(from);

		items.remove(from);
		items.add(to, item);

		notifyItemMoved(from, to);
	}
}
