/*
 * Shows a list of videos, each row holding a title and a thumbnail downloaded from a URL. The two
 * lists hold string resource ids at matching positions: one for the title and one for a video id,
 * which is formatted into the youtube_video_image_url string. Each getView starts a
 * DownloadImageTask that fetches the image off the main thread. The task sets the image only if
 * the ImageView's tag still holds that URL.
 */
package com.calvano.inventoryapp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvano.inventoryapp.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class VideosAdapter extends BaseAdapter {
    private List<Integer> nameIds;
    private List<Integer> videoIds;
    private Context context;

    public VideosAdapter(final Context context, final List<Integer> videoIds, final List<Integer> nameIds) {
        this.context = context;
        this.videoIds = videoIds;
        this.nameIds = nameIds;
    }

    @Override
    public int getCount() {
        // The row count follows videoIds, so nameIds needs at least as many entries, because
        // getView reads the same position from it.
        return videoIds.size();
    }

    @Override
    public Object getItem(final int position) {
        return videoIds.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, since the lists carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        final ViewHolder viewHolder;
        if (view == null) {
            // The row is inflated with no parent, so layout parameters from the row root are not
            // resolved against the list.
            view = LayoutInflater.from(context).inflate(R.layout.container_video, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.text.setText(context.getString(nameIds.get(position)));
        final String videoId = context.getString(videoIds.get(position));
        final String url = context.getString(R.string.youtube_video_image_url, videoId);
        // Starts a new download on every bind, including for recycled rows. The row's tag names
        // the video it shows now, so a slower earlier task does not set its image there.
        viewHolder.image.setTag(url);
        new DownloadImageTask(viewHolder.image).execute(url);
        return view;
    }

    public class ViewHolder {
        @BindView(R.id.imageView)
        ImageView image;

        @BindView(R.id.textView)
        TextView text;

        public ViewHolder(final View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The class is static, so it holds no reference to the adapter, only to the target ImageView.
     */
    private static class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        ImageView imageView;
        String url;

        public DownloadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Drawable doInBackground(String... urls) {
            url = urls[0];
            // Any failure, such as a bad URL or a network error, is printed and yields null.
            try (InputStream inputStream = new URL(url).openStream()) {   // Download Image from URL
                return Drawable.createFromStream(inputStream, null);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Drawable drawable) {
            // Drops the result if the view has since been bound to another URL. When the tag
            // matches, a null drawable from a failed download clears the image.
            if (!url.equals(imageView.getTag()))
                return;
            imageView.setImageDrawable(drawable);
            imageView.invalidate();
        }
    }

}
