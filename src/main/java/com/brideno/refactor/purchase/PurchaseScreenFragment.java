/*
 * Builds the purchase screen for one item whose type and id travel as fragment arguments, so it
 * must be created through newInstance. onCreateView reads both back, asks
 * Utilities.itemBundleOptions for the matching product ids, looks each id up in
 * LVATabUtilities.vidAppProducts and adds one button per product. A button's click starts the
 * billing flow, and its listener updates the same Product object the button was built from.
 * Closing, a finished purchase and the sign-in button all leave through FullScreenNavigator.back.
 */
package com.brideno.refactor.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.billing.GooglePlayBilling;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * The purchase screen of a locked item: the products on sale that include it (Utilities.itemBundleOptions),
 * each bought through Google Play billing. A paid purchase marks the product purchased and sends
 * UNLOCKVIDEOS.
 */
public class PurchaseScreenFragment extends LVAFragment {
    public static final String TAG = "PurchaseScreen";
    private static final String ITEM_TYPE = "item_type";
    private static final String ITEM_ID = "item_id";

    /**
     * Only the type and id strings are stored; onCreateView reads them with getArguments, which
     * stays null for an instance created any other way.
     */
    public static PurchaseScreenFragment newInstance(ItemToPurchase item) {
        Bundle bundle = new Bundle();
        bundle.putString(ITEM_TYPE, item.getType());
        bundle.putString(ITEM_ID, item.getId());
        PurchaseScreenFragment fragment = new PurchaseScreenFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_screen, container, false);
        view.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        TextView title = view.findViewById(R.id.purchase_title);
        title.setTextColor(GetPropertiesApp.getTextNormal());
        title.setText(LVATabUtilities.getLocalizedString(getString(R.string.purchase_title)));
        view.findViewById(R.id.purchase_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNavigator.back();
            }
        });
        Button signIn = view.findViewById(R.id.purchase_sign_in);
        // Sign-in state is read once, when the view is built, so signing in while this screen
        // stays open leaves the button visible until the view is built again.
        signIn.setVisibility(Utilities.userIsSignedIn() ? View.GONE : View.VISIBLE);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first: back on the tabs, the shown tab sets the overlay again.
                FullScreenNavigator.back();
                // Runs the transactions pending on the activity's fragment manager right away, so
                // the close is carried out before the login overlay is shown rather than later,
                // after it.
                LVATabUtilities.mainActivity.getSupportFragmentManager().executePendingTransactions();
                Utilities.showLoginScreen();
            }
        });
        LinearLayout products = view.findViewById(R.id.purchase_products);
        // Buttons appear in the order itemBundleOptions returns the ids; each id is matched
        // against the loaded product list.
        for (String productId : Utilities.itemBundleOptions(getArguments().getString(ITEM_TYPE), getArguments().getString(ITEM_ID))) {
            products.addView(productButton(inflater, products, findProduct(productId)));
        }
        TextView empty = view.findViewById(R.id.purchase_empty);
        empty.setText(LVATabUtilities.getLocalizedString(getString(R.string.purchase_no_products)));
        // The empty label shows only when no button was added, for example when itemBundleOptions
        // returns no ids for this item.
        empty.setVisibility(products.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Linear scan comparing product ids with equals; the first match wins and null comes back when
     * no product has the id.
     */
    private static Product findProduct(String productId) {
        for (Product product : LVATabUtilities.vidAppProducts) {
            if (product.getProductId().equals(productId)) return product;
        }
        return null;
    }

    private View productButton(LayoutInflater inflater, ViewGroup parent, final Product product) {
        Button button = (Button) inflater.inflate(R.layout.item_purchase_product, parent, false);
        // Name and price are joined by two spaces, so a product named "Monthly" priced "$4.99"
        // reads "Monthly  $4.99".
        button.setText(product.getDisplayName() + "  " + product.getPrice());
        button.setBackgroundColor(GetPropertiesApp.getHighlightHEX());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GooglePlayBilling.launchPurchaseFlow(getActivity(), product.getProductId(), new GooglePlayBilling.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(boolean paid, String productId) {
                        // Both purchase flags are set on the shared Product before the unlock
                        // broadcast is sent, and only then is the screen closed.
                        if (paid) {
                            product.setPurchasedGooglePlay(true);
                            product.setPurchased(true);
                            LVATabUtilities.context.sendBroadcast(new Intent(LVAConstants.ACTION_UNLOCK_VIDEO));
                            FullScreenNavigator.back();
                        } else {
                            // On an unpaid result the screen stays open, so another product can
                            // still be chosen.
                            ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.purchase_not_completed)), "", null);
                        }
                    }
                });
            }
        });
        return button;
    }
}
