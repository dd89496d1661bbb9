package com.mivalix.trainsity.bangkok;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import map.RouteStation;

/**
 * The rows of a route: each shows its station as "Name (CODE)" beside its incoming and outgoing
 * link colours and its station colour, as the RouteActivity that created it gives them.
 */
public class RouteListAdapter extends ArrayAdapter<RouteStation> {

    public RouteListAdapter(Context context, int resource, List<RouteStation> stations) {
        super(context, resource, R.id.routeItemTitleTextView, stations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        RouteStation station = getItem(position);
        RouteActivity activity = (RouteActivity) getContext();
        ((TextView) view.findViewById(R.id.routeItemTitleTextView))
                .setText(station.getName() + " (" + station.getCode() + ")");
        view.findViewById(R.id.routeItemFromLineView)
                .setBackgroundColor(activity.getLinkColor(station.getFromLineCode()));
        view.findViewById(R.id.routeItemToLineView)
                .setBackgroundColor(activity.getLinkColor(station.getToLineCode()));
        view.findViewById(R.id.routeItemStationView)
                .setBackgroundColor(activity.getLineColor(station.getCode()));
        return view;
    }
}
