/*
 * Fills the list through VideosAdapter from two parallel lists of string resource ids. A tap takes
 * the row's item as a string resource, resolves it to a video id and formats that id into
 * youtube_video_url for an ACTION_VIEW intent. The intent is started only when
 * Utils.isIntentAvailable finds a handler, and only then is VIDEO_VISIT sent; otherwise the shared
 * BROWSER_NOT_AVAILABLE dialog is shown.
 */
package com.calvano.inventoryapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.adapters.VideosAdapter;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Help videos. A row opens its video in the browser or the video app.
 */
public class VideosFragment extends BaseFragment {
    public static final String TAG = "VideosFragment";

    /**
     * String resources with the video ids and, at the same index, the video titles.
     */
    private static final List<Integer> VIDEO_IDS = Arrays.asList(R.string.video_count_id, R.string.video_helper_id, R.string.video_po_id);
    /**
     * Must match VIDEO_IDS in length and order: index 1 pairs video_helper_id with
     * video_helper_title.
     */
    private static final List<Integer> VIDEO_TITLES = Arrays.asList(R.string.video_count_title, R.string.video_helper_title, R.string.video_po_title);

    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    @Override
    protected void initMe(View view) {
        ListView videosList = view.findViewById(R.id.lstVideos);
        videosList.setAdapter(new VideosAdapter(getContext(), VIDEO_IDS, VIDEO_TITLES));
        videosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is read as a string resource id and turned into the video id
                // before the URL is built.
                openVideo(getString((Integer) parent.getItemAtPosition(position)));
            }
        });
    }

    private void openVideo(String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_video_url, videoId)));
        // Checking first avoids starting an intent that no installed app can handle.
        if (Utils.isIntentAvailable(getContext(), intent)) {
            startActivity(intent);
            // Counted only when the video was actually opened.
            AnalyticsTracker.getInstance(getContext()).send(Events.VIDEO_VISIT);
        } else {
            // The dialog is a shared instance, shown again on each failed tap.
            CustomDialogFragment.BROWSER_NOT_AVAILABLE.show(getActivity().getSupportFragmentManager(), "BrowserNotAvailableDialog");
        }
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_videos;
    }
}
