/*
 * Tests of buying locked video 102, with GooglePlayBilling.paid deciding whether the purchase
 * completes. buyVideo102 checks that the item starts locked, opens its purchase screen, checks the
 * single product offered and taps it. unlocksSent counts the unlock broadcasts recorded so far, so
 * each test compares the count before and after the purchase instead of expecting zero. The last
 * test signs the customer out and follows the purchase screen's sign-in button to the login form.
 */
package com.brideno.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.purchase.PurchaseScreenFragment;
import com.brideno.watchlistAndFavorites.SignedInTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PurchaseTest extends SignedInTestBase {

    /**
     * paid is static, so it is reset to unpaid to keep a paid test from leaking into the next.
     */
    @After
    public void answerUnpaidAgain() {
        GooglePlayBilling.paid = false;
    }

    /** The purchase screen of the locked video 102 lists the one product that includes it; buys it. */
    private void buyVideo102() {
        // Precondition: the purchase must begin on a locked item.
        assertFalse(LVATabUtilities.vidAppVideos.get("102").isPurchased());
        Utilities.showPurchaseScreen(new ItemToPurchase("video", "102"));
        idle();
        LinearLayout products = FullScreenNavigator.findFragmentByTag(PurchaseScreenFragment.TAG).getView().findViewById(R.id.purchase_products);
        assertEquals(1, products.getChildCount());
        // The button text joins the product name and price with two spaces.
        assertEquals("Premium  $4.99", ((Button) products.getChildAt(0)).getText().toString());
        products.getChildAt(0).performClick();
        idle();
    }

    private int unlocksSent() {
        int count = 0;
        // Counts every broadcast the application has sent since start, launch included.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (LVAConstants.ACTION_UNLOCK_VIDEO.equals(intent.getAction())) count++;
        }
        return count;
    }

    /**
     * Unpaid: the item stays locked, a dialog reports it, the purchase screen stays open and no
     * unlock is broadcast.
     */
    @Test
    public void unpaidPurchaseLeavesTheItemLocked() {
        int unlocks = unlocksSent();
        buyVideo102();
        assertFalse(LVATabUtilities.vidAppVideos.get("102").isPurchased());
        assertEquals(activity.getString(R.string.purchase_not_completed), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(LVATabUtilities.purchaseScreenAlreadyLoaded());
        assertEquals(unlocks, unlocksSent());
    }

    /**
     * Paid: the item unlocks, exactly one unlock is broadcast and the purchase screen closes.
     */
    @Test
    public void paidPurchaseUnlocksTheItem() {
        GooglePlayBilling.paid = true;
        int unlocks = unlocksSent();
        buyVideo102();
        assertTrue(LVATabUtilities.vidAppVideos.get("102").isPurchased());
        assertEquals(unlocks + 1, unlocksSent());
        assertFalse(LVATabUtilities.purchaseScreenAlreadyLoaded());
    }

    @Test
    public void aSignedOutCustomerIsOfferedThePurchaseAndTheSignIn() {
        // Emptying the customer id and the access token signs the customer out before the sheet is
        // opened.
        Utilities.saveExternalCustomerID("");
        SharedPreferences.saveAccessToken("");
        BaseActionMoreBottomSheet sheet = UpNextBottomSheet.instanceUpNextSheet("102");
        sheet.show(activity.getSupportFragmentManager(), "more");
        idle();
        // The sheet's first row leads to the purchase screen, which for a signed-out customer
        // shows a sign-in button; tapping it closes the screen and shows the login form.
        sheet.getView().findViewById(R.id.txt_row_first).performClick();
        idle();
        View screen = FullScreenNavigator.findFragmentByTag(PurchaseScreenFragment.TAG).getView();
        Button signIn = screen.findViewById(R.id.purchase_sign_in);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        idle();
        assertFalse(LVATabUtilities.purchaseScreenAlreadyLoaded());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginContainer).getVisibility());
    }
}
