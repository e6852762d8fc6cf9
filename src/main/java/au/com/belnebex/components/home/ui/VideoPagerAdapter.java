/*
 * Pager adapter that shows up to five videos, each as a HomeVideoCard. setVideos replaces the
 * list, optionally pulls featured videos to the front, and notifies the pager. bindView wraps each
 * Video in a new VideoItem numbered from 1 and binds it with the shared listener.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.feed.MediaItem2;
import app.feed.VideoItem;
import app.ui.adapters.BasePagerAdapter;
import app.ui.adapters.ViewCache;

import au.com.belnebex.api.model.azure.Video;

import listeners.VideoClickListener;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends BasePagerAdapter {

    public List<Video> videos = new ArrayList<>();
    private VideoClickListener listener;
    private final int maxItems = 5;

    public VideoPagerAdapter(Context context, VideoClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void bindView(Context context, View view, ViewCache cache, int position) {
        MediaItem2 mediaItem2 = new VideoItem(videos.get(position));
        // The source is the 1-based page number, so page 0 gets "1".
        mediaItem2.setSource((position + 1) + "");
        // The cast holds because createView always returns a HomeVideoCard.
        HomeVideoCard videoCard = (HomeVideoCard) view;
        videoCard.bind(mediaItem2, listener);
    }

    public void setVideos(List<Video> videos, boolean featuredFirst) {
        this.videos.clear();
        if (videos != null && !videos.isEmpty()) {
            if (featuredFirst) {
                // featured videos are moved to the front
                for (Video v : videos) {
                    if (!v.isFeaturedVideo) {
                        this.videos.add(v);
                    } else {
                        // Each featured video is inserted at index 0, so featured videos end up in
                        // reverse input order. Example: A, B*, C, D* becomes D*, B*, A, C.
                        this.videos.add(0, v);
                    }
                }
            } else {
                this.videos.addAll(videos);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (videos.size() > maxItems)
            return maxItems;
        else
            return videos.size();
    }

    @Override
    public View createView(LayoutInflater layoutInflater, int position, ViewGroup container) {
        return new HomeVideoCard(layoutInflater.getContext());
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
        // so the pages are rebound from the new list.
        return PagerAdapter.POSITION_NONE;
    }
}
