/*
 * Fetches a purchase order from the server, shows it in the receive screen, or reports the
 * failure. When a response arrives, onSuccess parses the "po" field into a PurchaseOrderDTO and
 * stores it in the shared Data singleton. It then stores one UNKNOWN item state per order item and
 * asks the fragment to build its UI. Parse failures and server errors both go through onError.
 * Confirming the error dialog pops the fragment off the back stack.
 */
package com.calvano.inventoryapp.activities.po;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.AbstractServerJSONResponseCallback;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.dto.PurchaseOrderDTO;
import com.calvano.inventoryapp.events.DismissLoadingDialogEvent;
import com.calvano.inventoryapp.fragments.ReceivePOFragment;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.misc.ThreeStateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivePOActivityGetPOCallback extends AbstractServerJSONResponseCallback {

    private final ReceivePOFragment fragment;

    /**
     * The fragment must already be attached, because its activity is cast to MainActivity and
     * passed to the superclass.
     */
    public ReceivePOActivityGetPOCallback(final ReceivePOFragment fragment) {
        super((MainActivity) fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final JSONObject header, final JSONObject json) {
        final PurchaseOrderDTO po;
        try {
            // The order arrives as a JSON string inside the "po" field, not as a nested object, so
            // it is read with getString and parsed separately.
            po = PurchaseOrderDTO.fromJson(json.getString("po"));
            po.fixReceivedPrices();
        } catch (JSONException e) {
            Trc.error("Error parsing json object", e);
            // Shows the parse error with error code -1; returning here keeps Data and the
            // UI untouched.
            onError(activity.getString(R.string.error_parsing_json) + "\n\n" + e, Client.NON_PARSABLE_META);
            return;
        }

        Data.getInstance().setPurchaseOrder(po);
        Trc.info(activity.getApplicationContext().getString(R.string.po_number_is, po.getPoNumber()));
        // A null invoice number selects the "empty" message, so the log never prints a null number
        // into the normal message.
        Trc.info(activity.getApplicationContext().getString(po.getInvoiceNumber() == null ? R.string.po_invoice_number_is_empty : R.string.po_invoice_number_is, po.getInvoiceNumber()));
        Trc.info(activity.getApplicationContext().getString(R.string.po_vendor_is, po.getVendor()));

        // This list runs parallel to the order's items: index i holds the state of item i. For
        // example, an order with 3 items stores [UNKNOWN, UNKNOWN, UNKNOWN].
        final List<ThreeStateView.States> itemStates = new ArrayList<>();
        for (int i = 0; i < po.getItems().size(); i++) {
            itemStates.add(ThreeStateView.States.UNKNOWN);
        }
        Data.getInstance().setModifiedPOItems(itemStates);

        AnalyticsTracker.getInstance(activity).send(Events.START_PO);
        // Data already holds the order and the item states when the fragment builds its UI.
        fragment.setupUI();
        // Posted as sticky, so a loading dialog that subscribes after this point still receives
        // the dismissal.
        App.getBus().postSticky(new DismissLoadingDialogEvent());
    }

    @Override
    public void onError(final String message, final int code) {
        // Logs the failure, then lets the superclass show the message with its code.
        Trc.error("Failed to retrieve the PO.");
        super.onError(message, code);
    }

    @Override
    protected void onPositiveErrorReply() {
        fragment.popFromStack();
    }

    protected MainActivity getActivity() {
        return (MainActivity) fragment.getActivity();
    }

}
