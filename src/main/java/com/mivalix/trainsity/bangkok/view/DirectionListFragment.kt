package com.mivalix.trainsity.bangkok.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.transit.DirectionAdapter
import map.RouteStation

/** The directions of a route; its activity hears which row is tapped. */
class DirectionListFragment : Fragment() {
    private var adapter: DirectionAdapter? = null

    interface Listener {
        fun onItemClick(item: RouteStation, sender: View)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerView(inflater.context).also {
        it.layoutManager = LinearLayoutManager(inflater.context)
        it.adapter = adapter
    }

    /** Shows [adapter]'s rows and hands it the activity as the listener of their taps. */
    fun setAdapter(adapter: DirectionAdapter) {
        this.adapter = adapter
        adapter.setOnItemClickListener(requireActivity() as Listener)
        (view as RecyclerView?)?.adapter = adapter
    }
}
