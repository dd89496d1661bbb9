/*
 * Shows each catalog map as one row holding its title, on the row view that ArrayAdapter inflates
 * from the given layout resource.
 */
package com.mivalix.trainsity.bangkok;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.ItemCatalog;

/**
 * The rows of the map list: each shows a map's title.
 */
public class MapItemAdapter extends ArrayAdapter<ItemCatalog.CatalogItem> {

    public MapItemAdapter(Context context, int resource, List<ItemCatalog.CatalogItem> maps) {
        super(context, resource, maps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No text view id is passed to the constructor, so the layout's root must be a TextView;
        // the title then replaces the item's toString text.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        return view;
    }
}
