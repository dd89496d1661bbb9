/*
 * Lets the user pick a station from a filterable list and passes the pick to a listener. onCreate
 * inflates the layout, fills the search field, then builds the list and its adapter. Each edit in
 * the field filters the adapter. A tapped row is parsed into a name and a code, which go to the
 * listener together with the stored selection index, and then the dialog hides. setListener has to
 * be called before a row is tapped.
 */
package app.transit

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.AdapterView
import android.widget.ListView
import app.adapter.StationListAdapter
import com.mivalix.trainsity.bangkok.R
import com.mivalix.trainsity.bangkok.view.ClearableEditText
import map.RouteStation

class StationSearchDialog(mContext: Context, mChoices: Array<String>, mInitialChoice: String, selectionIndex: Int) : Dialog(
    mContext
) {
    private val dialogContext = mContext
    private val choices: Array<String>
    private var adapter: StationListAdapter? = null
    private var listener: OnStationSelectedListener? = null
    private val initialChoice: String
    private val selectionIndex: Int

    init {
        this.choices = mChoices
        this.initialChoice = mInitialChoice
        this.selectionIndex = selectionIndex
    }

    private fun setupList(choices: Array<String>) {
        val listView = findViewById<ListView>(R.id.lv_stations)
        adapter = StationListAdapter(dialogContext, choices)
        listView.adapter = adapter
        listView.isTextFilterEnabled = true
        listView.isFastScrollEnabled = true
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, _ ->
                val res = adapter!!.getItem(position)
                val station = RouteStation.parse(res!!)
                // parse gives the name at index 0 and the code at index 1. On null the listener
                // is not told, but the dialog still hides.
                if (station != null) {
                    // The listener is force-unwrapped, so tapping a row that parses throws if
                    // setListener was never called.
                    listener!!.onStationSelected(
                        station[0], station[1],
                        selectionIndex
                    )
                }
                hide()
            }
    }

    private fun bindSearchField(resId: Int, choices: Array<String>, initialChoice: String) {
        val stationInput = findViewById<ClearableEditText>(resId)
        // The text is set before the watcher is added, so no filter call reaches the adapter
        // before setupList creates it; in the reverse order, adapter!! would throw.
        stationInput.setText(initialChoice)

        // Filter the list based on search input.
        stationInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
                // Each change filters again with the whole current text.
                adapter!!.filter.filter(s.toString())
            }
        })
    }

    fun setListener(listener: OnStationSelectedListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_search_station)
        // Both helpers look up views in the inflated layout, so they must run after
        // setContentView.
        bindSearchField(R.id.et_filter, choices, initialChoice)
        setupList(choices)
    }

    interface OnStationSelectedListener {
        fun onStationSelected(stationName: String, stationCode: String, selectionIndex: Int)
    }
}
