package com.calvano.inventoryapp.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.fragments.dialogs.SkippedItemsErrorDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that submits something to the POS and shows the answer: a plain success, or the lines
 * the server sent back. The subclass sends the request with a SubmissionResultActivityCallback
 * for this fragment, which calls showSuccess() or showLog() and then track().
 */
public abstract class AbstractSubmissionResultFragment extends BaseFragment {
    private static final String LOG = "com.calvano.inventoryapp.log";

    /**
     * The server's lines, empty after a plain success and null while no answer has come.
     */
    private ArrayList<String> log;
    private TextView resultTv;
    private ListView logLv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            log = savedInstanceState.getStringArrayList(LOG);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(LOG, log);
    }

    @Override
    protected void initMe(View view) {
        resultTv = view.findViewById(R.id.txtSubmissionResult);
        logLv = view.findViewById(R.id.lstSubmissionLog);
        showResult();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resultTv = null;
        logLv = null;
    }

    /**
     * Key of the array of lines in the server's response.
     */
    public abstract String getJSONArrayName();

    public void showSuccess() {
        log = new ArrayList<>();
        showResult();
    }

    /**
     * The lines that start with the skipped word name items the POS skipped; they are also shown in
     * the skipped-items dialog.
     */
    public void showLog(List<String> log) {
        this.log = new ArrayList<>(log);
        showResult();
        ArrayList<String> skipped = new ArrayList<>();
        for (String line : log) {
            if (line.startsWith(getString(R.string.skipped))) {
                skipped.add(line);
            }
        }
        if (!skipped.isEmpty()) {
            SkippedItemsErrorDialogFragment.newInstance(skipped).show(getActivity().getSupportFragmentManager(), "SkippedItemsErrorDialog");
        }
    }

    /**
     * Records the submission for analytics.
     */
    public abstract void track();

    /**
     * True once the server has answered the submission.
     */
    protected boolean isSubmitted() {
        return log != null;
    }

    private void showResult() {
        // The answer may come while the view does not exist; it is shown when the view is made.
        if (resultTv == null || log == null) {
            return;
        }
        resultTv.setText(log.isEmpty() ? R.string.submission_successful : R.string.submission_with_messages);
        logLv.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, log));
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_submission_result;
    }
}
