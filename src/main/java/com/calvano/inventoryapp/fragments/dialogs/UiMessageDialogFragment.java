/*
 * Builds an alert with the app name as title, an info icon, a message and one or two buttons, all
 * taken from the arguments that newInstance stores. Clicking a button dismisses the dialog and
 * hands that button's event class to postEvent. postEvent posts a fresh instance of the class; a
 * null class posts nothing, and a class that cannot be instantiated is only logged.
 */
package com.calvano.inventoryapp.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.log.Trc;

/**
 * Message dialog whose buttons answer by posting an event on the app bus: each button is given the
 * class of the event to post, which needs a public no-argument constructor.
 */
public class UiMessageDialogFragment extends BaseDialogFragment {
    private static final String MESSAGE_TEXT = "com.calvano.inventoryapp.message_text";
    private static final String BUTTON_POSITIVE = "com.calvano.inventoryapp.positive_button";
    private static final String BUTTON_NEGATIVE = "com.calvano.inventoryapp.negative_button";
    private static final String EVENT_POSITIVE = "com.calvano.inventoryapp.positive_event";
    private static final String EVENT_NEGATIVE = "com.calvano.inventoryapp.negative_event";

    public static UiMessageDialogFragment newInstance(String message, int idButtonPositive, Class<?> positiveEvent,
                                                      int idButtonNegative, Class<?> negativeEvent) {
        UiMessageDialogFragment dialog = new UiMessageDialogFragment();

        Bundle args = new Bundle();
        args.putString(MESSAGE_TEXT, message);
        args.putInt(BUTTON_POSITIVE, idButtonPositive);
        // Class is Serializable, so the event classes can travel in the arguments and are read
        // back as Class<?> when a button is clicked.
        args.putSerializable(EVENT_POSITIVE, positiveEvent);
        args.putInt(BUTTON_NEGATIVE, idButtonNegative);
        args.putSerializable(EVENT_NEGATIVE, negativeEvent);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so that the anonymous click listeners can read the event classes at click time.
        final Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.app_name)
                .setMessage(args.getString(MESSAGE_TEXT))
                .setPositiveButton(args.getInt(BUTTON_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        postEvent((Class<?>) args.getSerializable(EVENT_POSITIVE));
                    }
                });
        // The negative button is optional: a resource id of 0 or less leaves it out, and so does a
        // missing key, since getInt then returns 0.
        if (args.getInt(BUTTON_NEGATIVE) > 0) {
            builder.setNegativeButton(args.getInt(BUTTON_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    postEvent((Class<?>) args.getSerializable(EVENT_NEGATIVE));
                }
            });
        }
        return builder.create();
    }

    private void postEvent(Class<?> eventClass) {
        if (eventClass == null) {
            return;
        }
        try {
            // getConstructor finds only a public no-argument constructor and throws
            // NoSuchMethodException otherwise. That exception is caught below, like any exception
            // thrown by the constructor, so these failures are logged instead of being thrown from
            // the click.
            App.getBus().post(eventClass.getConstructor().newInstance());
        } catch (Exception e) {
            Trc.error("Cannot create event " + eventClass.getName(), e);
        }
    }
}
