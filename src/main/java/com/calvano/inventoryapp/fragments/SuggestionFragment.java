/*
 * Wires the Send button to three checks in order: the trimmed text must not be empty, Data must
 * allow mailing, and the user must confirm store name and phone in ContactDetailsDialogFragment.
 * Only then is the loading dialog shown and Client.mailSuggestion called, with a body formatted
 * from suggestion_mail_body and a MailResultCallback carrying the suggestion_sent message.
 */
package com.calvano.inventoryapp.fragments;

import android.view.View;
import android.widget.EditText;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.activities.AbstractCustomActivity;
import com.calvano.inventoryapp.api.Client;
import com.calvano.inventoryapp.dto.Data;
import com.calvano.inventoryapp.fragments.dialogs.ContactDetailsDialogFragment;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;

/**
 * Screen for sending a suggestion from the start menu. Send asks for the contact details, then
 * mails the text with them through the POS.
 */
public class SuggestionFragment extends BaseFragment {
    public static final String TAG = "SuggestionFragment";

    public static SuggestionFragment newInstance() {
        return new SuggestionFragment();
    }

    @Override
    protected void initMe(View view) {
        final EditText text = view.findViewById(R.id.suggestionText);
        view.findViewById(R.id.btnSendSuggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a text of only spaces count as empty. The final value is captured
                // when Send is pressed, so edits made while the contact dialog is open are not
                // sent.
                final String suggestion = text.getText().toString().trim();
                // An empty text marks the field with an error and sends nothing.
                if (suggestion.isEmpty()) {
                    text.setError(getString(R.string.form_field_required_error));
                } else if (!Data.getInstance().canMail()) {
                    CustomDialogFragment.newInstance(R.string.mail_needs_pos, android.R.string.ok)
                            .show(getActivity().getSupportFragmentManager(), "MailNeedsPosDialog");
                } else {
                    ContactDetailsDialogFragment.newInstance().setOnPositiveButtonClickListener(new ContactDetailsDialogFragment.OnPositiveButtonClickListener() {
                        @Override
                        public void okPressed(String storeName, String phone) {
                            ((AbstractCustomActivity) getActivity()).showLoadingDialog();
                            // The mail body takes the suggestion, then the store name, then the
                            // phone, as the format arguments in that order.
                            Client.mailSuggestion(getContext(), getString(R.string.suggestion_mail_body, suggestion, storeName, phone),
                                    new MailResultCallback(getActivity(), R.string.suggestion_sent));
                        }
                    }).show(getActivity().getSupportFragmentManager(), "ContactDetailsDialog");
                }
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_suggestion;
    }
}
