/*
 * Drives the billing messages against the Store class. Product queries go as message 39 and are
 * answered by 40. Purchases go as 41 and are answered by 42 once the purchase screen returns.
 * Restores go as 43 and are also answered by 42. The helpers wait for an answer recorded after
 * their own request, so an answer left by an earlier step is not mistaken for the new one.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixmedex.billing.SkuDetails;
import com.ixmedex.billing.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInGL10;

public class BillingTest extends GameTestBase
{
    private static final String COINS = "com.dormetix.doodlejumpeaster.coins";
    /**
     * The first non-consumable SKU the billing manager knows, so a restore must report it.
     */
    private static final String REMOVE_ADS = GooglePlayBillingManager.non_consumable_skus[0];

    private Messages.MsgProductSkuStatusData query(String... skus) throws Exception
    {
        Messages.MsgQueryProductSkusData query = new Messages.MsgQueryProductSkusData();
        query.skus = skus;
        return ask(39, query, 40);
    }

    /** Buys the SKU; the purchase screen ends with the given result. */
    private Messages.MsgIAPTransactionData buy(MainActivity activity, String sku, int screenResult) throws Exception
    {
        int before = recorder.ids.size();
        Messages.MsgIAPPurchaseItemData item = new Messages.MsgIAPPurchaseItemData();
        item.sku = sku;
        NotificationCenter.receiveMessageFromNative(41, item, 0, 0);
        ShadowActivity screen = shadowOf(activity);
        // The purchase screen is started for result asynchronously; the test waits until it has
        // been launched, then checks its request code and answers it.
        waitFor("purchase screen", () -> screen.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = screen.getNextStartedActivityForResult();
        assertEquals(GooglePlayBillingManager.ACTIVITY_REQUEST_CODE, request.requestCode);
        // The given result code becomes the purchase screen's answer, with an empty intent as its
        // data.
        screen.receiveResult(request.intent, screenResult, new Intent());
        return answerSince(before, 42);
    }

    @Test
    public void productQueriesAnswerTheStoresDetails() throws Exception
    {
        Store.addProduct(new SkuDetails(COINS, "Coins", "A bag of coins", "$0.99"));
        launch();
        Messages.MsgProductSkuStatusData known = query(COINS);
        assertEquals(0, known.status);
        assertEquals("Coins", known.skus[0].title);
        assertEquals("$0.99", known.skus[0].price);

        Messages.MsgProductSkuStatusData unknown = query(COINS, "com.dormetix.doodlejumpeaster.unknown");
        // One unknown SKU fails the whole query: status 1 and no details, even for the known SKU.
        assertEquals(1, unknown.status);
        assertNull(unknown.skus);
    }

    @Test
    public void purchasesAreCancelledUnlessPaidAndConsumablesAreConsumed() throws Exception
    {
        MainActivity activity = launch();
        // A cancelled purchase screen answers status 2, before anything has been marked paid.
        assertEquals(2, buy(activity, COINS, Activity.RESULT_CANCELED).status);

        Store.markPaid(REMOVE_ADS);
        Store.markPaid(COINS);
        Messages.MsgIAPTransactionData adsRemoved = buy(activity, REMOVE_ADS, Activity.RESULT_OK);
        assertEquals(0, adsRemoved.status);
        assertEquals(REMOVE_ADS, adsRemoved.sku);
        Messages.MsgIAPTransactionData coins = buy(activity, COINS, Activity.RESULT_OK);
        assertEquals(0, coins.status);
        assertEquals(COINS, coins.sku);

        // A restore reports the owned non-consumable; the consumed coins are gone.
        int before = recorder.ids.size();
        Messages.MsgIAPTransactionData restored = ask(43, null, 42);
        // Exactly one 42 follows the restore, so the consumed coins are not reported alongside the
        // non-consumable.
        assertEquals(1, recorder.ids.subList(before, recorder.ids.size()).stream().filter(id -> id == 42).count());
        assertEquals(REMOVE_ADS, restored.sku);
    }

    @Test
    public void theEnginesReadyAnswerRestoresSilently() throws Exception
    {
        MainActivity activity = launch();
        Store.markPaid(REMOVE_ADS);
        buy(activity, REMOVE_ADS, Activity.RESULT_OK);
        recorder.ids.clear();
        recorder.data.clear();

        // Creating the GL surface again, with the recorder emptied, must first record message -3
        // and then a restore answer, and show no dialog.
        renderer(activity.glView).onSurfaceCreated(StandInGL10.create(), null);
        waitFor("restore", () -> recorder.ids.contains(42));
        assertEquals(-3, (int) recorder.ids.get(0));
        assertEquals(REMOVE_ADS, recorder.<Messages.MsgIAPTransactionData>last(42).sku);
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
