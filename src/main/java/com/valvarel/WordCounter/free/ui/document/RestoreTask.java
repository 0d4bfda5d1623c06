/*
 * Confirmation task that brings one document back out of the trash. On confirm it removes the row
 * from the trash list, clears the document's deleted time to -1, and moves it under "root" with a
 * toast when its parent is gone. Siblings that are still in the trash are restored and saved the
 * same way, and the document's own meta is written last.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;
import android.widget.Toast;

import app.docs.Document;
import app.docs.DocumentDatabase;
import app.dialog.BackgroundTask;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;

public class RestoreTask extends BackgroundTask {
		public final TrashItemMenuListener listener;
        public final String name;

        public RestoreTask(TrashItemMenuListener listener, Context context, String title,
                                         String message, Boolean cancelable, String name) {
            super(context, title, message, cancelable);
            this.listener = listener;
            this.name = name;
        }

        @Override
        public void onConfirm() {
            listener.fragment.documentPage.adapter.removeItem(name);

            Document document = ((DocumentDatabase) listener.fragment.database.database).loadDocument(name);
            document.meta.setDeletedTime(-1L);
            if (((DocumentDatabase) listener.fragment.database.database).isOrphaned(name)) {
                document.meta.setParentName("root");
                Toast.makeText(listener.fragment.getContext(), listener.fragment.getString(R.string.restored_to_root_folder), Toast.LENGTH_SHORT).show();
            }

            // Only siblings that checkIsInTrashBin reports as trashed are changed; the rest are
            // left untouched.
            ArrayList<Document> siblings = (ArrayList<Document>) listener.fragment.database.listSiblings(document.meta.getName());
            for (Document note : siblings) {
                if (!note.meta.checkIsInTrashBin())
                    continue;
                note.meta.setDeletedTime(-1L);
                listener.fragment.database.updateDocumentMeta(note);
            }

            // The document is saved after the sibling loop, carrying both the cleared deleted time
            // and any new parent.
            listener.fragment.database.updateDocumentMeta(document);
        }

        @Override
        public void onCancel() {
        }
    }
