/*
 * Lists the event schedule of the match-day manager's selected fixture as expandable cards, sorted
 * by start time at construction. expandedFlags holds one collapsed or expanded value per schedule,
 * at the same index. A card click updates these flags and rebinds every row, and binding either
 * tears down a card's map fragment or loads one. Loading a map runs in stages: the container is
 * shown, a SupportMapFragment is placed in it after a delay, and once the map is ready a venue
 * marker and camera are set up. The context must be a MatchDayScheduleActivity, whose fragment
 * manager holds the map fragments.
 */
package matchday.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.EventSchedule;
import au.com.belnebex.components.matchday.ui.MapViewActivity;
import au.com.belnebex.components.matchday.ui.MatchDayScheduleActivity;
import au.com.belnebex.util.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bralevik.common.ui.widget.OMTextView;

import app.core.FirebaseEventTracker;
import app.matchday.MatchDayManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    /**
     * Camera zoom level used each time a card's map is set up.
     */
    private static int mapZoom = 15;

    private Context context;

    private Activity activity;

    private static int collapsedState = 0, expandedState = 1;

    /**
     * Firebase tracker used to log a screen name each time a card is expanded.
     */
    private FirebaseEventTracker navigator;

    /**
     * Holds one flag per schedule, aligned by index, and stays empty when the fixture has no
     * schedule list, matching a getItemCount of 0.
     */
    private List<Integer> expandedFlags;

    private List<EventSchedule> schedules;

    public ScheduleAdapter(Context context, Activity activity) {
        navigator = null;
        expandedFlags = new ArrayList<>();
        schedules = MatchDayManager.getInstance().getSelectedFixture().eventSchedule;
        this.context = context;
        this.activity = activity;
        navigator = new FirebaseEventTracker(context);

        // The sort happens in place, so the fixture's own list is reordered as well.
        if (schedules != null) {
            // sort schedules based on start time
            schedules = sortByStartTime(schedules);

            // init all the flags as collapsed state
            expandedFlags.clear();
            for (EventSchedule sch: schedules) {
                expandedFlags.add(collapsedState);
            }
        }
    }

    /**
     * Keeps at most one card expanded. Clicking a collapsed card collapses every card and then
     * expands that one, while clicking the expanded card collapses it. Example: flags [1,0,0] and
     * a click on position 2 give [0,0,1]; a second click on position 2 gives [0,0,0].
     */
    private void onCardClicked(int position, ScheduleViewHolder holder, View view) {

        int state  = expandedFlags.get(position);
        if (state == collapsedState) {
            // collapse all items.
            int i = 0;
            for (int flag: expandedFlags) {
                // Replacing elements with set does not change the list's size, so this loop does
                // not raise ConcurrentModificationException.
                expandedFlags.set(i++, collapsedState);
            }

            // set the selected item to expanded state
            expandedFlags.set(position, expandedState);

            // log the day schedule screen for the selected item
            String path = String.format("/matchday/dayschedule/%s", "" + holder.titleView.getText());
            navigator.logScreenName(activity, path, path);
        }
        else {
            expandedFlags.set(position, collapsedState);
        }

        // Rebinding every row is what removes the previously expanded card's map, in the collapsed
        // branch of onBindViewHolder.
        notifyDataSetChanged();
    }

    /**
     * Compares the markers by their positions written as lat:lng text, and moves the camera only
     * when the two match.
     */
    private static void moveCameraToMatchingMarker(Marker poiMarker, Marker clickedMarker, GoogleMap map, LatLng pos) {

        String poiMarkerPos = poiMarker.getPosition().latitude + ":" + poiMarker.getPosition().longitude;
        String clickedMarkerPos = clickedMarker.getPosition().latitude + ":" + clickedMarker.getPosition().longitude;
        if (poiMarkerPos.equalsIgnoreCase(clickedMarkerPos)) {
            map.moveCamera(CameraUpdateFactory.newLatLng(pos));
        }
    }

    /**
     * Returning false leaves the click unconsumed, so the map still applies its default marker
     * behaviour, while the camera move runs later from the container's message queue.
     */
    private static boolean onMarkerClicked(ScheduleViewHolder holder, Marker poiMarker, GoogleMap map, LatLng pos, Marker clickedMarker) {

        // perform marker matching on the UI thread.
        holder.mapContainer.post(() -> moveCameraToMatchingMarker(clickedMarker, poiMarker, map, pos));

        return false;
    }

    private static void setupMap(EventSchedule item, LatLng pos, ScheduleViewHolder holder,GoogleMap map) {
        // Clearing first removes markers left by any earlier setup of this map, so only the one
        // venue marker remains.
        map.clear();

        String venueName = item.title;
        if (TextUtils.isEmpty(venueName))
            venueName = "";

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(pos).title(venueName);

        // assign marker icon.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(
                R.drawable.ic_venue_poi_medium));

        Marker marker = map.addMarker(markerOptions);

        // select normal map type
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // setup camera position, offsetting the center slightly northwards.
        LatLng posOffset = new LatLng(pos.latitude + .002d, pos.longitude);
        // The target sits 0.002 degrees of latitude north of the venue, roughly 220 metres, and a
        // marker click re-centres on this same offset point.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(posOffset).zoom(mapZoom).build();

        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // listener to track when marker is clicked
        map.setOnMarkerClickListener(mkr -> onMarkerClicked(holder, marker, map, posOffset, mkr));

    }

    /**
     * Uses the container's view id as both the fragment container and the fragment's tag, so
     * onBindViewHolder can find and remove this map when the card collapses. The cast fails if
     * context is not a MatchDayScheduleActivity.
     */
    private void showMap(ScheduleViewHolder holder, EventSchedule item, LatLng pos) {

        // get FragmentManager
        FragmentManager fm = ((MatchDayScheduleActivity) context).getSupportFragmentManager();

        // create SupportMapFragment
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();

        // replace the mapcontainer container view with the mapFragment
        fm.beginTransaction().replace(holder.mapContainer.getId(), mapFragment, "" + holder.mapContainer.getId()).commit();

        // get the map when it is ready
        mapFragment.getMapAsync(map -> setupMap(item, pos, holder, map));
    }

    /**
     * Does nothing for a null item or for one whose coordinates MapViewActivity rejects. Otherwise
     * it parses the latitude and longitude strings, clears and shows the container, and inserts
     * the map fragment half a second later.
     */
    private void loadMapForItem(int index, ScheduleViewHolder holder)  {
        EventSchedule item = schedules.get(index);

        // skip items without a valid location.
        if (item == null || !MapViewActivity.isValidLatLng(item.latitude, item.longitude)) {
            return;
        }

        // get the position in latlng
        final LatLng pos = new LatLng(Double.valueOf(item.latitude), Double.valueOf(item.longitude));

        // remove all the previous views from the map container
        holder.mapContainer.removeAllViews();

        // make the container visible before showing the map in it.
        holder.mapContainer.setVisibility(View.VISIBLE);

        // show the map after a short delay
        holder.mapContainer.postDelayed(()-> showMap(holder, item, pos),  500L);
    }

    /**
     * Start times that fail to parse sort after parsable ones and count as equal to each other.
     */
    private static int compareStartTimes(DateFormat format, EventSchedule lhs, EventSchedule rhs) {
        int i = 0;
        Date date1 = null, date2 = null;
        // A parse failure leaves the date null instead of aborting the sort.
        try { date1 = format.parse(lhs.startTime); } catch (ParseException e) {}
        try { date2 = format.parse(rhs.startTime); } catch (ParseException e) {}
        // Example: if lhs parses and rhs does not, Boolean.compare(false, true) gives -1, so lhs
        // sorts first; two unparsable times compare as 0.
        if (date1 != null && date2 != null)
            i = date1.compareTo(date2);
        else
            i = Boolean.compare(date1 == null, date2 == null);

        return i;
    }

    private List<EventSchedule> sortByStartTime(List<EventSchedule> schedules) {
        // Lists of zero or one item need no ordering and come back unchanged.
        if (schedules.size() > 1) {
            // The pattern expects a literal Z suffix, and with the zone fixed to UTC the times
            // compare as UTC instants; a string with a numeric offset fails to parse and sorts
            // last.
            DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Collections.sort is stable, so items with equal times, or with unparsable times
            // (which go last), keep their previous order.
            Collections.sort(schedules, (lhs, rhs) -> compareStartTimes(iso8601Format, lhs, rhs));
        }

        return schedules;
    }

    @Override
    public int getItemCount() {
        if (schedules != null)
            return schedules.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {

        Log.d("test", "=== onBindViewHolder - for " + position);

        EventSchedule item = schedules.get(position);
        holder.titleView.setText(item.title);
        holder.descriptionView.setText(item.description);

        String startTime = AppUtils.formatLocalDate(item.startTime, "HH:mm");
        holder.timeView.setText(startTime);

        // give the map container a unique id per position
        holder.mapContainer.setId(position + 1);

        // show arrow only if description is available
        if (!TextUtils.isEmpty(holder.descriptionView.getText()))
            holder.arrowView.setVisibility(View.VISIBLE);
        else
            holder.arrowView.setVisibility(View.GONE);

        // The container id set above (position 0 gets id 1) doubles as the map fragment's tag, so
        // the collapsed branch removes exactly the map that showMap placed for this position.
        int state = expandedFlags.get(position);
        if (state == collapsedState) {
            holder.descriptionView.setVisibility(View.GONE);
            holder.mapContainer.setVisibility(View.GONE);
            holder.arrowView.setImageResource(R.drawable.ic_arrow_down);
            // A recycled holder or a just-collapsed card may still host a map fragment under this
            // tag, and removing it keeps a stale map from staying attached.
            FragmentManager fm = ((MatchDayScheduleActivity) context).getSupportFragmentManager();
            Fragment oldMap = fm.findFragmentByTag("" + holder.mapContainer.getId());
            if (oldMap != null)
                fm.beginTransaction().remove(oldMap).commit();
            holder.mapContainer.removeAllViews();
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.arrowView.setImageResource(R.drawable.ic_arrow_up);
            // Every rebind of an expanded card, including the ones caused by notifyDataSetChanged,
            // reloads its map from scratch.
            loadMapForItem(position, holder);
        }

        // listener for card
        holder.cardView.setOnClickListener(view -> onCardClicked(position, holder, view));

    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.md_schedule_card, parent, false);
        return new ScheduleViewHolder(itemView);
    }

    class ScheduleViewHolder extends RecyclerView.ViewHolder {

        OMTextView titleView;

        OMTextView descriptionView;

        OMTextView timeView;

        RelativeLayout mapContainer;

        ImageView arrowView;

        CardView cardView;

        ScheduleViewHolder(View v) {
            super(v);

            titleView = (OMTextView) v.findViewById(R.id.md_sch_header);
            timeView = (OMTextView) v.findViewById(R.id.text_md_sch_time);
            descriptionView = (OMTextView) v.findViewById(R.id.md_sch_description);
            mapContainer = (RelativeLayout) v.findViewById(R.id.map_view_container);
            arrowView = (ImageView) v.findViewById(R.id.sch_arrow);

            cardView = (CardView) v.findViewById(R.id.md_sch_card);
        }
    }
}
