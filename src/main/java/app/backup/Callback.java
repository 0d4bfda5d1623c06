/*
 * Receives an item with its id when it is updated, with an active flag, or when it is removed.
 */
package app.backup;

import app.wiring.Item;

public interface Callback
{
    void onItemUpdated(Item item, int itemId, boolean active);
    
    void onItemRemoved(Item item, int itemId);
}
