package app.adapter

import android.content.Context
import android.widget.ArrayAdapter

/** The station labels of the search dialog; its filter keeps those with a word that starts as typed. */
class StationListAdapter(context: Context, stations: Array<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, stations)
