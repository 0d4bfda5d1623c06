/*
 * Shows extracted text fragments (emails, hashtags, links, phone numbers and three kinds of
 * sentence) as cards in a RecyclerView, one card per InfoItem. Each item's type string picks both
 * a label and an icon, and unknown types fall back to the email ones. Every card offers
 * copy-to-clipboard and share actions, which read the item at the holder's current position when
 * clicked. The items list is public and is replaced by its owner, who must then notify the
 * adapter.
 */
package infoextractor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;

public class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The context supplies strings, shows toasts and launches the share chooser.
     */
    public Context context;
    /**
     * Looked up once in the constructor and reused for every copy click.
     */
    public ClipboardManager clipboard;
    /**
     * The fragment's observer replaces this list as a whole instead of editing it in place.
     */
    public ArrayList<InfoItem> items = new ArrayList<>();

    /**
     * Caches the five child views of a card, so binding does not repeat findViewById.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView type;
        public ImageView sendButton;
        public ImageView copyButton;
        public TextView content;

        public InfoViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.info_icon);
            type = view.findViewById(R.id.info_type);
            sendButton = view.findViewById(R.id.icon_send);
            copyButton = view.findViewById(R.id.icon_copy);
            content = view.findViewById(R.id.content);
        }
    }

    public InfoAdapter(Context context) {
        this.context = context;
        this.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. The parent is
        // passed only so its layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_infoitem, parent, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        InfoViewHolder infoViewHolder = ((InfoViewHolder) holder);

        // Maps the type string to a label. Any type not listed, such as "FOO", gets the emails
        // label.
        infoViewHolder.type.setText(
                context.getString(
                        switch (items.get(position).type) {
                            case "EMAIL":
                                yield R.string.emails;
                            case "HASHTAGS":
                                yield R.string.hashtags;
                            case "URLS":
                                yield R.string.links;
                            case "PHONE":
                                yield R.string.phone_numbers;
                            case "NORMAL_SENTENCE":
                                yield R.string.sentences;
                            case "QUESTION_SENTENCE":
                                yield R.string.questions;
                            case "EXCLAMATION_SENTENCE":
                                yield R.string.exclamations;
                            default:
                                yield R.string.emails;
                        }
                )
        );

        ((InfoViewHolder) holder).content.setText(items.get(position).text);

        ((InfoViewHolder) holder).copyButton.setOnClickListener(v -> {
            // The position is read at click time through getBindingAdapterPosition, not captured
            // at bind time, because the holder can be rebound or moved after this listener is set.
            String text = items.get(holder.getBindingAdapterPosition()).text;
            // "text" is the clip's label. The copied content is the item's text.
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clipData);
            String toastText = context.getString(R.string.text_copied);
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        });

        ((InfoViewHolder) holder).sendButton.setOnClickListener((view) -> {
            String text = items.get(holder.getBindingAdapterPosition()).text;
            // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the receiving app
            // on every share.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        });

        ((InfoViewHolder) holder).icon.setImageResource(
                switch (items.get(position).type) {
                    // Mirrors the label switch above. A new type needs a case in both switches, or
                    // it shows the email label and icon.
                    case "EMAIL":
                        yield R.drawable.ic_email_24;
                    case "HASHTAGS":
                        yield R.drawable.ic_hashtag_24;
                    case "URLS":
                        yield R.drawable.ic_url_link_24;
                    case "PHONE":
                        yield R.drawable.ic_phone_24;
                    case "NORMAL_SENTENCE":
                        yield R.drawable.ic_sentence_24;
                    case "QUESTION_SENTENCE":
                        yield R.drawable.ic_question_24;
                    case "EXCLAMATION_SENTENCE":
                        yield R.drawable.ic_exclamation_24;
                    default:
                        yield R.drawable.ic_email_24;
                }
        );
    }

    @Override
    public int getItemCount() {
        // The row count follows whatever list is currently assigned to items.
        return items.size();
    }
}
