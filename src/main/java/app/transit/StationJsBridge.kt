package app.transit

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.util.AppUtils
import com.mivalix.trainsity.bangkok.R
import com.mivalix.trainsity.bangkok.view.RouteActivity
import map.Station
import map.StationRepository

/*
 * Bridge class for getting station select requests from the JavaScript
 * running in the WebView. The class instance is specified as the
 * interface handling object of the WebView by calling
 * WebView.addJavascriptInterface().
 */
class StationJsBridge(private val context: Context) {
    private val repository: StationRepository = StationRepository(context)

    /**
     * Only methods carrying this annotation can be called from page script; code comes straight
     * from the page.
     */
    @JavascriptInterface
    fun onStationClick(code: String) {
        val station = repository.findByCode(code)
        // Codes the repository does not know show no dialog.
        if (station == null) return
        // Page script calls this on the WebView's bridge thread, and a dialog can only be built
        // and shown on the main thread.
        Handler(Looper.getMainLooper()).post {
            val builder = AlertDialog.Builder(context)
            val streetView = context.resources
                .getString(R.string.send_to_street_view)
            val googleMaps = context.resources
                .getString(R.string.send_to_google_maps)
            val from = context.resources.getString(R.string.directions_from)
            val to = context.resources.getString(R.string.directions_to)
            // Clicks are matched back by label text, not by position in this array.
            val items = arrayOf<CharSequence>(googleMaps, streetView, from, to)
            // This gives "<selected> <name> (<code>)".
            val title =
                String.format(
                    "%s %s (%s)", context.resources
                        .getString(R.string.selected),
                    station.name, code
                )
            builder.setTitle(title)
            // -1 leaves no item checked initially.
            builder.setSingleChoiceItems(items, -1) { dialog, item ->
                val selection = items[item] as String
                val streetviewStr = context.resources.getString(
                    R.string.send_to_street_view
                )
                val googlemapsStr = context.resources.getString(
                    R.string.send_to_google_maps
                )
                val fromStr = context.resources.getString(R.string.directions_from)
                val toStr = context.resources.getString(R.string.directions_to)
                // Labels are compared ignoring case, so if two labels matched that way, the earlier
                // branch would always win.
                if (selection.compareTo(googlemapsStr, ignoreCase = true) == 0) {
                    // Bring up Google Maps for the location.
                    context.startActivity(
                        AppUtils.helper.createMapIntent(
                            station.name, station.lat.toString(), station.lng.toString()
                        )
                    )
                } else if (selection.compareTo(streetviewStr, ignoreCase = true) == 0) {
                    // Bring up Street View for the location.
                    context.startActivity(
                        AppUtils.helper.createStreetViewIntent(
                            station.lat.toString(), station.lng.toString()
                        )
                    )
                } else if (selection.compareTo(fromStr, ignoreCase = true) == 0) {
                    // Set start to the selected station.
                    routeFrom(station)
                } else if (selection.compareTo(toStr, ignoreCase = true) == 0) {
                    // Set end to the selected station.
                    routeTo(station)
                }
                // The dialog closes after any choice, including one that matched no branch.
                dialog.dismiss()
            }
            val alert = builder.create()
            alert.show()
        }
    }

    /**
     * Starts route activity with selected station as the first station
     * of the route.
     * @param station The station object.
     */
    private fun routeFrom(station: Station) {
        // Passing null for the end leaves it unset, so only the start is filled.
        context.startActivity(
            RouteActivity.createIntent(
                context, station, null
            )
        )
    }

    /**
     * Starts route activity with selected station as the last station
     * of the route.
     * @param station The station object.
     */
    private fun routeTo(station: Station) {
        context.startActivity(
            RouteActivity.createIntent(
                context, null,
                station
            )
        )
    }
}
