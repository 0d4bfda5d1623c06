/*
 * Packs several deferred billing actions into one Runnable, chosen by an integer kind given with
 * two untyped payload objects. Kinds 0, 1 and 2 each log a service-timeout event through the
 * client's event logger. Kinds 0 and 2 then report the timeout result to their callback with an
 * empty list. Kind 3 cancels a still-running Future and runs an optional fallback. Any other kind
 * re-queries purchases through the broadcast receiver's listener when the given result has
 * response code 0.
 */
package billing;

import billingutil.ArrayReadOnlyList;
import billingutil.BillingLog;
import billingutil.ReadOnlyList;
import billingutil.ReadOnlyLists;
import callbacks.ResponseCallback;
import app.util.BillingManager;
import app.util.PurchaseUpdateHandler;
import util.FileUtils;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Future;

public final class BillingRunnable implements Runnable {
    /**
     * Selects the branch in run. The caller must pair it with payloads of the types that branch
     * casts to, or run throws ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BillingClientCore that = (BillingClientCore) first;
                HtmlSpanUtils consumer = (HtmlSpanUtils)second;

                // Kinds 0, 1 and 2 pass the same first and third values to createLogEvent and
                // differ only in the second (7, 3 and 9).
                that.eventLogger.log(FileUtils.createLogEvent(24, 7, BillingResults.SERVICE_TIMEOUT));

                InfoDialog defaultInfoDialog = BillingResults.SERVICE_TIMEOUT;
                // The callback gets a freshly created empty list with the timeout result, so it
                // never receives a null list.
                consumer.onResult(defaultInfoDialog, new ArrayList<>());

                break;
            }
            case 1: {
                BillingClientCore that = (BillingClientCore) first;
                ResponseCallback consumer = (ResponseCallback)second;

                that.eventLogger.log(FileUtils.createLogEvent(24, 3, BillingResults.SERVICE_TIMEOUT));

                // Throws NullPointerException if no callback was supplied; no result is passed to
                // the callback in this branch.
                Objects.requireNonNull(consumer);

                break;
            }
            case 2: {
                BillingClientCore that = (BillingClientCore) first;
                PurchaseUpdateHandler consumer = (PurchaseUpdateHandler)second;

                that.eventLogger.log(FileUtils.createLogEvent(24, 9, BillingResults.SERVICE_TIMEOUT));

                InfoDialog defaultInfoDialog = BillingResults.SERVICE_TIMEOUT;
                // value is not used
                ReadOnlyList unusedList = ReadOnlyLists.DEFAULT;
                // Delivers the timeout result with the shared empty read-only list instead of a
                // new list.
                consumer.onPurchasesUpdated(defaultInfoDialog, ArrayReadOnlyList.EMPTY);

                break;
            }
            case 3: {
                Future futureTask = (Future)first;
                Runnable r = (Runnable)second;

                // A task that has already finished or been cancelled is left alone, and the
                // fallback is not run.
                if (futureTask.isDone() || futureTask.isCancelled()) {

                }
                else {
                    // cancel(true) allows the running task's thread to be interrupted. The
                    // fallback r runs only after that, and may be null.
                    futureTask.cancel(true);
                    BillingLog.warn("BillingClient", "Async task is taking too long, cancel it!");
                    if (r != null) r.run();
                }

                break;
            }
            default: {
                BillingClientCore that = (BillingClientCore) first;
                InfoDialog listener = (InfoDialog) second;

                // The receiver is cast to PurchasesReceiver and its listener to BillingManager.
                // Any other runtime type here throws ClassCastException.
                if (((PurchasesReceiver) that.broadcastManager.receiver).listener != null) {
                    BillingManager billingManager = (BillingManager) ((PurchasesReceiver) that.broadcastManager.receiver).listener;
                    // Purchases are queried again, with argument true, only when the manager has a
                    // callback and the result's responseCode is 0.
                    if (billingManager.callback != null && listener.responseCode == 0) {
                        billingManager.queryPurchases(true);
                    }
                }
                else {
                    ((PurchasesReceiver) that.broadcastManager.receiver).getClass();
                    BillingLog.warn("BillingClient", "No valid listener is set in BroadcastManager");
                }

                break;
            }
        }
    }

    /**
     * The parameter order differs from the field order: obj1 becomes first, obj2 becomes second,
     * and value becomes the kind.
     */
    public BillingRunnable(Object obj1, Object obj2, int value) {
        kind = value;
        first = obj1;
        second = obj2;
    }
}
