/*
 * Runs one device-to-device transfer screen. The transfer type in the arguments picks a strategy
 * from SyncScreenFactory, and the strategy supplies the labels, images, prompt and button
 * visibility. It also handles received tags and transmission. In receiver mode with NFC available,
 * a PendingIntent to MainActivity turns on foreground dispatch between onResume and onPause.
 * Intents passed to processIntent are parsed by NFCService, which calls back onSyncTagReceived or
 * onPairTagReceived. The working flag, set from outside, blocks new sync tags while one is being
 * handled.
 */
package com.calvano.inventoryapp.fragments;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.MainActivity;
import com.calvano.inventoryapp.activities.count.AbstractSyncScreenStrategy;
import com.calvano.inventoryapp.activities.count.SyncScreenFactory;
import com.calvano.inventoryapp.log.Trc;
import com.calvano.inventoryapp.services.NFCService;

import java.util.ArrayList;

/**
 * This Fragment is responsible for the Synchronization between devices.
 */
public class SyncScreenCountFragment extends BaseFragment implements NFCService.OnNFCTagParsed {

    public static final String TAG = "SyncScreenCountFragment";
    /**
     * Argument keys written by newInstance and read back in initMe.
     */
    public static final String TRANSFER_TYPE = "com.calvano.inventoryapp.transfer_type";
    public static final String TRANSFER_DATA = "com.calvano.inventoryapp.transfer_data";

    @BindView(R.id.txtFrom) TextView txtFrom;
    @BindView(R.id.txtTo) TextView txtTo;
    @BindView(R.id.txtPrompt) TextView txtPrompt;
    @BindView(R.id.btnTransmit) Button btnTransmit;

    /**
     * Non-null only in receiver mode with NFC available, and its presence decides whether onResume
     * and onPause toggle foreground dispatch.
     */
    private PendingIntent pendingIntent;
    private int transferType;
    private AbstractSyncScreenStrategy strategy;
    /**
     * While true, sync tags are dropped with a warning; pair tags still reach the strategy.
     */
    private boolean working = false;
    /**
     * Filled only in the else branch of initMe, that is, for non-receiver types or when NFC is
     * unavailable; otherwise it stays null.
     */
    private ArrayList<String> data;

    public static SyncScreenCountFragment newInstance(int transferType, ArrayList<String> data) {
        SyncScreenCountFragment f = new SyncScreenCountFragment();
        Bundle b = new Bundle();
        b.putInt(TRANSFER_TYPE, transferType);
        b.putStringArrayList(TRANSFER_DATA, data);
        f.setArguments(b);
        return f;
    }

    @Override
    public int getViewId(){
        return R.layout.activity_sync_devices;
    }

    @Override
    protected void initMe(View v) {
        // A missing type reads as 0, which is treated as invalid and pops the fragment.
        transferType = getArguments().getInt(TRANSFER_TYPE, 0);
        if (transferType == 0) {
            Trc.error("received wrong TRANSFER_TYPE");
            popFromStack();
        }

        // The strategy must exist before setupUI, which reads every label, image and the button
        // visibility from it.
        strategy = new SyncScreenFactory(this).getResponsible(transferType);
        setupUI();

        /** If we are receiving something maybe we will need an NDEF. */
        if (transferType == AbstractSyncScreenStrategy.TYPE_RECEIVER && NFCService.getInstance().isAvailable()) {
            // SINGLE_TOP lets a MainActivity already at the top receive the tag intent instead of
            // a new instance being started.
            Intent intent = new Intent(getContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The intent is mutable so the system can add the tag extras when it dispatches.
            pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_MUTABLE);
            /** This instruction will not allow the device to push an NDEF when entering this Fragment. */
            NFCService.getInstance().disablePushMessages(getActivity());
        } else {
            data = getArguments().getStringArrayList(TRANSFER_DATA);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        if (pendingIntent != null) {
            // Foreground dispatch is allowed only while the activity is resumed, so it is paired
            // with the disable call in onPause.
            NFCService.getInstance().enableForegroundDispatch(getActivity(), pendingIntent);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (pendingIntent != null) {
            NFCService.getInstance().disableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onSyncTagReceived(String content) {
        if (!working) {
            strategy.onSyncTagReceived(content);
        } else {
            Trc.warn("received a tag while working for a previous one.");
        }
    }

    @Override
    public void onPairTagReceived(String content) {
        // Pair tags go to the strategy whatever the working flag says.
        strategy.onPairTagReceived(content);
    }

    public boolean isWorking() {
        return this.working;
    }

    public void setWorking(boolean working) {
        this.working = working;
    }

    private void setupUI() {
        txtFrom.setText(strategy.getCallingFrom());
        txtFrom.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(strategy.getImageFrom()), null, null);
        txtTo.setText(strategy.getCallingTo());
        txtTo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(strategy.getImageTo()), null, null);
        txtPrompt.setText(strategy.getMessage());
        // getButtonVisibility returns a View visibility constant, not a boolean.
        btnTransmit.setVisibility(strategy.getButtonVisibility());
    }

    public void processIntent(Intent intent) {
        /** Only NDEF discovery intents carry a tag to parse. */
        if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            // The tag object from the intent is handed to NFCService, which reports its content
            // back through this fragment's callbacks.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            NFCService.getInstance().parseNFCTag(tag, this);
        }
    }

    @OnClick(R.id.btnTransmit)
    public void btnTransmitClicked() {
        // The strategy receives the argument list, which is null in receiver mode with NFC
        // available.
        strategy.transmitTag(data);
    }

    @Override
    public int getMenuId() {
        return R.menu.sync_screen_fragment_menu;
    }
}
