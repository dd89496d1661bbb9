/*
 * Runs a route planner screen where the user picks a start and an end station on two buttons
 * labelled "name (code)". Each pick or swap takes the codes back out of those labels with
 * RouteStation.parse and starts a shortest-path search on a background coroutine. The search
 * builds a RouteGraph from StationRepository and EdgeRepository and runs PathFinder over it. Its
 * PathNode list is turned into a one-line summary and a list of RouteStation rows for the
 * DirectionAdapter shown in DirectionListFragment. Station codes, summary and path are saved into
 * a StateRetainer ViewModel in onPause and read back in onCreate, and the banner ad starts once
 * consent allows it.
 */
package com.mivalix.trainsity.bangkok.view

import ads.BannerAdListener
import ads.ConsentManager
import android.animation.Animator
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.mivalix.trainsity.bangkok.R
import com.mivalix.trainsity.bangkok.common.App
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import consent.ConsentInformation
import graph.GraphNode
import graph.RouteGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import map.Edge
import map.EdgeRepository
import map.RouteStation
import map.Station
import map.StationRepository
import pathfinding.PathFinder
import support.StateRetainer
import app.transit.DirectionAdapter
import transit.PathNode
import app.transit.StationSearchDialog
import app.util.AppUtils
import app.util.LogConfig
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts as the listener for three things: picks in the station dialog, row clicks in the direction
 * list, and consent updates.
 */
class RouteActivity : AppCompatActivity(), StationSearchDialog.OnStationSelectedListener, DirectionListFragment.Listener, ConsentManager.Listener {
    /**
     * Lives in a ViewModel, so its values outlast a configuration change; it holds the two station
     * codes, the summary and the path under the KEY_ constants.
     */
    private lateinit var mStateRetainer: StateRetainer
    private val mConsentManager by lazy { ConsentManager.getInstance(this) }
    private var mContext: Context? = null
    private var mAdView: AdView? = null
    private var mStationDb: StationRepository? = null
    private var mPickerDialog: StationSearchDialog? = null
    private var mDirectionsData: DirectionAdapter? = null

    private var mRouteSummary = ""
    /**
     * Starts as an empty list, then is replaced by a search result or by the list restored in
     * onCreate; onPause saves it with a non-null assertion.
     */
    private var mRoutePath: ArrayList<PathNode>? = ArrayList()
    /**
     * Guards initAds so the SDK starts and the banner loads once, whether onCreate or
     * onConsentUpdated gets there first.
     */
    private val mAdsInitialized = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The stored index selects an entry of arrayThemes, and that entry is parsed as the
        // night-mode integer; it is applied before super.onCreate so the first inflation uses that
        // mode.
        val prefIndex = AppUtils.helper.getPreference(App.instance,
            "trainsityPrefs",
            "prefNightModeIdx", 0) as Int
        val modeValue = resources.getStringArray(R.array.arrayThemes)[prefIndex]
        AppCompatDelegate.setDefaultNightMode(Integer.parseInt(modeValue))

        super.onCreate(savedInstanceState)
        if (LogConfig.isLoggingEnabled()) {
            Log.d(TAG, "onCreate")
        }
        setContentView(R.layout.activity_route_planner)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        mAdView = findViewById<View>(R.id.adView) as AdView
        mAdView!!.adListener = BannerAdListener(this, mAdView!!)

        // Consent is requested every time; if ads may already be requested, they start right away,
        // otherwise onConsentUpdated starts them later.
        mConsentManager.requestConsent(this)
        mConsentManager.addListener(this)

        if (mConsentManager.canRequestAds()) {
            initAds()
        }

        // Any exception thrown while setting up the screen is caught and printed, and the setup
        // steps after the failing one do not run.
        try {
            mContext = this
            mStationDb = StationRepository(this)

            var fromStationLabel = ""
            var toStationLabel = ""
            var fromStationCode: String? = ""
            var toStationCode: String? = ""
            // Intent extras give the first labels and codes, e.g. a Station named "A" with code
            // "X1" becomes the label "A (X1)".
            val extras = intent.extras
            if (extras != null) {
                val fromStation = extras.getParcelable<Station>(EXTRA_ROUTE_FROM_STATION)
                val toStation = extras.getParcelable<Station>(EXTRA_ROUTE_TO_STATION)
                if (fromStation != null) {
                    fromStationLabel = "${fromStation.name} (${fromStation.code})"
                    fromStationCode = fromStation.code
                }
                if (toStation != null) {
                    toStationLabel = "${toStation.name} (${toStation.code})"
                    toStationCode = toStation.code
                }
            }

            mStateRetainer = ViewModelProvider(this).get(StateRetainer::class.java)
            // After a rotation the retained codes win over the intent extras, and the saved
            // summary and path are restored so no new search is needed.
            if (!mStateRetainer.isEmpty()) {
                fromStationCode = mStateRetainer.get(KEY_FROM_STATION_CODE) as String? ?: ""
                toStationCode = mStateRetainer.get(KEY_TO_STATION_CODE) as String? ?: ""
                mRouteSummary = mStateRetainer.get(KEY_PATH_SUMMARY) as String? ?: ""
                mRoutePath = mStateRetainer.get(KEY_PATH_ROUTE) as ArrayList<PathNode>?
            }

            // The label is rebuilt from the repository by code; findByCode must find the code, or
            // the non-null assertion throws into the catch below.
            if (fromStationCode!!.isNotEmpty()) {
                val f = mStationDb!!.findByCode(fromStationCode)
                fromStationLabel = "${f!!.name} (${f.code})"
            }

            if (toStationCode!!.isNotEmpty()) {
                val f = mStationDb!!.findByCode(toStationCode)
                toStationLabel = "${f!!.name} (${f.code})"
            }

            setupShareButton()
            setupPickerButton(R.id.fromButton, fromStationLabel, REQUEST_FROM_STATION)
            setupPickerButton(R.id.toButton, toStationLabel, REQUEST_TO_STATION)
            setupSwapButton()
            initDirectionsFragment()
            // Redraws any restored route; with an empty or null path this only shows the logo.
            updateRouteViews(mRouteSummary, mRoutePath)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadBannerAd(personalized: Boolean = true) {
        AppUtils.helper.loadAd(this, mAdView!!, personalized)
    }

    override fun onConsentUpdated(consentInformation: ConsentInformation) {
        initAds()
    }

    /**
     * getAndSet returns the previous value, so every call after the first returns at once.
     */
    private fun initAds() {
        if (mAdsInitialized.getAndSet(true)) {
            return
        }
        MobileAds.initialize(this)
        loadBannerAd()
    }

    private fun initDirectionsFragment() {
        // The adapter starts with an empty dataset; showPathList replaces the dataset once a route
        // exists.
        val directionFragment = supportFragmentManager.findFragmentById(R.id.directions) as DirectionListFragment?
        mDirectionsData = DirectionAdapter()
        val list = ArrayList<RouteStation>()
        mDirectionsData!!.setDataset(list)
        directionFragment!!.setAdapter(mDirectionsData!!)
    }

    /**
     * The request code is passed on to the dialog and back to onStationSelected, which uses it to
     * tell which button to update.
     */
    private fun setupPickerButton(@IdRes buttonId: Int, stationLabel: String, requestCode: Int) {
        val pickerButton = findViewById<View>(buttonId) as Button
        pickerButton.text = stationLabel
        pickerButton.setOnClickListener { view -> showPickerDialog(this, pickerButton, requestCode, view) }
    }

    private fun showPickerDialog(activity: RouteActivity, button: Button, requestCode: Int, view: View) {
        // The label list is rebuilt from the repository each time the dialog opens, and the
        // button's current label is passed along with it.
        val stations = activity.getStationLabels(activity.mStationDb!!)
        val currentStation = button.text.toString()
        // Kept in a field so onStationSelected can dismiss it and clear it after a pick.
        mPickerDialog = StationSearchDialog(activity, stations, currentStation, requestCode)
        mPickerDialog?.setTitle(R.string.dlg_select_station_title)
        mPickerDialog?.setListener(activity)
        mPickerDialog?.show()
    }

    private fun setupShareButton() {
        val shareButton = findViewById<View>(R.id.shareBtn) as ImageButton
        shareButton.setOnClickListener { view -> shareRoute(this, view) }
    }

    /**
     * The shared text is the route summary, a blank line, then one line per station from
     * buildShareText.
     */
    private fun shareRoute(activity: RouteActivity, view: View) {
        val directions = activity.buildShareText()
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, "${activity.mRouteSummary}\n\n$directions")
        sendIntent.type = "text/plain"
        activity.startActivity(sendIntent)
    }

    override fun onItemClick(item: RouteStation, sender: View) {
        // Offers two choices, map and street view; the click handler receives the index of the
        // chosen entry.
        val alert = AlertDialog.Builder(mContext)
        val googleMapsLabel = mContext!!.resources.getString(R.string.send_to_google_maps)
        val streetViewLabel = mContext!!.resources.getString(R.string.send_to_street_view)
        val choices = arrayOf<CharSequence>(googleMapsLabel, streetViewLabel)
        alert.setTitle(mContext!!.resources.getString(R.string.dlg_select_station_title) + " " +
                item.name + " (" + item.code + ")")
        alert.setSingleChoiceItems(choices, -1) { dialog, which ->
            handleMapChoice(choices, this, item, dialog, which)
        }
        val mapChoice = alert.create()
        mapChoice.show()
    }

    private fun handleMapChoice(choices: Array<CharSequence>, activity: RouteActivity, item: RouteStation, dialogInterface: DialogInterface, which: Int) {
        // Since getString returns String, the cast holds; the choice is matched against the same
        // resource strings without regard to case, and the dialog is dismissed whether or not
        // either matched.
        val choice = choices[which] as String
        val currentContext = activity.mContext!!
        val googleMapsLabel = currentContext.resources.getString(R.string.send_to_google_maps)
        val streetViewLabel = currentContext.resources.getString(R.string.send_to_street_view)
        if (choice.compareTo(googleMapsLabel, ignoreCase = true) == 0) {
            val intent = AppUtils.helper.createMapIntent(item.name,
                item.lat.toString(), item.lng.toString())
            activity.startActivity(intent)
        } else if (choice.compareTo(streetViewLabel, ignoreCase = true) == 0) {
            val intent = AppUtils.helper.createStreetViewIntent(item.lat.toString(),
                item.lng.toString())
            activity.startActivity(intent)
        }
        dialogInterface.dismiss()
    }

    private fun setupSwapButton() {
        val swapBtn = findViewById<View>(R.id.swapBtn) as ImageButton
        swapBtn.setOnClickListener { view -> swapStations(this, swapBtn, view) }
    }

    private fun swapStations(activity: RouteActivity, swapBtn: ImageButton, view: View) {
        // The names are crossed on purpose: the text read from toButton is later written to
        // fromButton, and the reverse, which is what swaps the two labels.
        val fromButtonText = activity.getButtonText(R.id.toButton)
        val toButtonText = activity.getButtonText(R.id.fromButton)

        // Swapping does nothing unless both stations have been chosen.
        if (fromButtonText.isEmpty() || toButtonText.isEmpty()) {
            return
        }

        // Swap the labels once the half turn of the button has finished.
        val finalRotation = swapBtn.rotation + 180f
        swapBtn.animate().setListener(
            object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    val fromCodeName = RouteStation.parse(fromButtonText)
                    val toCodeName = RouteStation.parse(toButtonText)

                    activity.setButtonText(R.id.fromButton, fromButtonText)
                    activity.setButtonText(R.id.toButton, toButtonText)
                    // Index 1 of the parsed label is taken as the station code, and the route is
                    // searched again in the new direction.
                    if (fromCodeName != null && toCodeName != null) {
                        val fromStationCode = fromCodeName[1]
                        val toStationCode = toCodeName[1]
                        activity.showRouteOnMap(fromStationCode, toStationCode)
                    }
                }

                override fun onAnimationStart(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
            .rotation(finalRotation)
            .setInterpolator(AccelerateDecelerateInterpolator())
    }

    /**
     * Every item, including the up arrow enabled in onCreate, leads to onBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            else -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Setting one end starts a search only when the other button already holds a label that
     * parses.
     */
    override fun onStationSelected(name: String, code: String, requestCode: Int) {
        if (requestCode == REQUEST_FROM_STATION) {
            setButtonText(R.id.fromButton, "$name ($code)")
            val toButtonText = getButtonText(R.id.toButton)
            if (toButtonText.isNotEmpty()) {
                val toCodeName = RouteStation.parse(toButtonText)
                if (toCodeName != null) {
                    val toStationCode = toCodeName[1]
                    showRouteOnMap(code, toStationCode)
                }
            }
        } else if (requestCode == REQUEST_TO_STATION) {
            setButtonText(R.id.toButton, "$name ($code)")
            val fromButtonText = getButtonText(R.id.fromButton)
            if (fromButtonText.isNotEmpty()) {
                val fromCodeName = RouteStation.parse(fromButtonText)
                if (fromCodeName != null) {
                    val fromStationCode = fromCodeName[1]
                    showRouteOnMap(fromStationCode, code)
                }
            }
        }
        // Dismisses and forgets the dialog opened by showPickerDialog.
        if (mPickerDialog != null) {
            mPickerDialog!!.dismiss()
            mPickerDialog = null
        }
    }

    private fun getButtonText(buttonId: Int): String {
        val button = findViewById<View>(buttonId) as Button
        return button.text.toString()
    }

    private fun setButtonText(buttonId: Int, text: String) {
        val button = findViewById<View>(buttonId) as Button
        button.text = text
    }

    /**
     * Returns early when either code is empty. Otherwise it hides the logo, the direction list and
     * the summary row, and shows the progress bar while the search runs.
     */
    private fun showRouteOnMap(fromStationCode: String, toStationCode: String) {
        if (fromStationCode.isEmpty() || toStationCode.isEmpty()) {
            return
        }

        val flipper = findViewById<View>(R.id.img_uk_logo)
        val tableLayout = findViewById<View>(R.id.directions)
        val table = findViewById<View>(R.id.table_row)
        val progressBar = findViewById<View>(R.id.pb_load_network)

        flipper.visibility = View.GONE
        tableLayout.visibility = View.GONE
        table.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        // Search the route in the background, then show it on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            mRoutePath = withContext(Dispatchers.IO) {
                findStations(fromStationCode, toStationCode)
            }

            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                // findStations returns an empty list rather than null when no path is found. In
                // that case the else branch runs: buildRouteSummary gives the no_directions text
                // and updateRouteViews shows the logo.
                if (mRoutePath == null) {
                    updateRouteViews(null, null)
                } else {
                    mRouteSummary = buildRouteSummary(mRoutePath)
                    updateRouteViews(mRouteSummary, mRoutePath)
                }
            }
        }
    }

    /**
     * Each line shows the station and the time from the start of the route in whole minutes. The
     * time is divided by 60 and formatted with %.0f, so 150 becomes "A (X1), 3 mins".
     */
    private fun buildShareText(): String {
        var directions = ""
        val stations = mDirectionsData!!.getDataset()
        val size = stations.size
        for (i in 0 until size) {
            val s = stations[i]
            val line = String.format(Locale.US, "%s (%s), %.0f %s\n",
                s.name, s.code,
                s.time / 60.0,
                resources.getString(R.string.mins))
            directions += line
        }
        return directions
    }

    /**
     * Stations with an empty code are left out; the labels are sorted as whole strings, which
     * orders them by name first and then by code.
     */
    private fun getStationLabels(repository: StationRepository): Array<String> {
        val stationLabels = ArrayList<String>()
        for (s in repository) {
            if (s.code!!.isEmpty()) {
                continue
            }
            val stationLabel = String.format(Locale.US, "%s (%s)", s.name, s.code)
            stationLabels.add(stationLabel)
        }
        val stationLabelsList = stationLabels.toTypedArray()
        Arrays.sort(stationLabelsList)

        return stationLabelsList
    }

    private fun updateRouteViews(summary: String?, routePath: ArrayList<PathNode>?) {
        // A route counts as present only when the list is non-null and non-empty.
        val hasRoute = routePath != null && routePath.size > 0
        val tableRow = findViewById<View>(R.id.table_row)
        val fragment = findViewById<View>(R.id.directions)
        val summaryView = findViewById<TextView>(R.id.route_summary)
        val flipper = findViewById<ImageView>(R.id.img_uk_logo)

        if (hasRoute) {
            flipper.visibility = View.GONE
            tableRow.visibility = View.VISIBLE
            fragment.visibility = View.VISIBLE
            summaryView.text = summary
            showPathList(routePath)
        } else {
            flipper.visibility = View.VISIBLE
            tableRow.visibility = View.GONE
            fragment.visibility = View.GONE
        }
    }

    /**
     * Walks consecutive pairs of the path. Each first station is added with the type of the edge
     * it was reached by, the type of the edge it leaves by and the running time. The last station
     * is added with the incoming edge type only. With three nodes and edge times 120 and 180, the
     * rows get times 0, 120 and 300. A path of one node gives no rows.
     */
    private fun showPathList(routePath: ArrayList<PathNode>?) {
        val stations = ArrayList<RouteStation>()
        if (routePath != null) {
            var time = 0.0
            var prevEdge: Edge? = null

            for (i in 0 until routePath.size - 1) {
                val path1 = routePath[i]
                val path2 = routePath[i + 1]

                val sA = mStationDb!!.findByCode(path1.code.toString())
                val sB = mStationDb!!.findByCode(path2.code.toString())
                val edge = findEdge(path1.id.toString(), path2.id.toString())

                val edgeType = if (prevEdge == null) "" else prevEdge.type
                // A station with an empty code gets no row, but its edge time still adds to the
                // running total.
                if (sA!!.code!!.isNotEmpty()) {
                    stations.add(RouteStation(path1.id.toString().toInt(), path1.code.toString(), sA.name!!,
                        edgeType!!, edge?.type!!, sA.lat, sA.lng, time))
                }
                time += edge!!.time

                if (i == routePath.size - 2) {
                    stations.add(RouteStation(path2.id.toString().toInt(), path2.code.toString(), sB!!.name!!,
                        edge.type!!, "", sB.lat, sB.lng, time))
                }
                prevEdge = edge
            }
        }
        mDirectionsData!!.setDataset(stations)
    }

    /**
     * Totals all edge times and formats the result as "N minutes from A to B", followed by "via"
     * and a comma-separated list of transfer stations. For example, 600 in total with one transfer
     * at T gives "10 minutes from A to B via T". A null or empty path gives the no_directions
     * text.
     */
    private fun buildRouteSummary(routePath: ArrayList<PathNode>?): String {
        var summary = resources.getString(R.string.no_directions)
        if (routePath != null && routePath.isNotEmpty()) {
            var transfers = ArrayList<String>()
            var time = 0.0
            val sourceNode = mStationDb!!.findByCode(routePath[0].code.toString())
            val destNode = mStationDb!!.findByCode(routePath[routePath.size - 1].code.toString())

            for (i in 0 until routePath.size - 1) {
                val path1 = routePath[i]
                val path2 = routePath[i + 1]

                val sA = mStationDb!!.findByCode(path1.code.toString())
                val edge = findEdge(path1.id.toString(), path2.id.toString())
                time += edge!!.time

                // Transfers at the first or last station are not listed.
                if (edge.type!!.compareTo("transfer", ignoreCase = true) == 0) {
                    if (sourceNode!!.name!!.compareTo(sA!!.name!!, ignoreCase = true) != 0 &&
                        destNode!!.name!!.compareTo(sA.name!!, ignoreCase = true) != 0) {
                        transfers.add(sA.name.toString())
                    }
                }
            }

            val minutesLabel = resources.getString(R.string.minutes).lowercase(Locale.US)
            val fromLabel = resources.getString(R.string.from).lowercase(Locale.US)
            val toLabel = resources.getString(R.string.to).lowercase(Locale.US)
            val viaLabel = resources.getString(R.string.via).lowercase(Locale.US)
            val minutes = time / 60.0
            summary = String.format(Locale.US, "%.0f %s %s %s %s %s",
                minutes, minutesLabel, fromLabel,
                sourceNode!!.name, toLabel, destNode!!.name)
            if (transfers.size > 0) {
                for (i in transfers.indices) {
                    if (i == 0) {
                        val via = String.format(Locale.US, " %s ", viaLabel)
                        summary += via
                    }
                    summary += transfers[i]
                    if (i < transfers.size - 1) {
                        summary += ", "
                    }
                }
            }
        }
        return summary
    }

    /**
     * Builds new repositories and the whole graph on every search. A code that finds no station
     * gives id -1, for which findGraphNode returns null. The nodes of the shortest path are copied
     * into PathNode values, and an empty list is returned when there is none.
     */
    private fun findStations(fromStationCode: String, toStationCode: String): ArrayList<PathNode> {
        val stationRepository = StationRepository(applicationContext)

        val fromStation = stationRepository.findByCode(fromStationCode)
        val fromId = fromStation?.id ?: -1
        val toStation = stationRepository.findByCode(toStationCode)
        val toId = toStation?.id ?: -1

        val edgeRepository = EdgeRepository(applicationContext)
        val nodes = stationRepository.all()
        val links = edgeRepository.getLinks(nodes)
        val graph = RouteGraph(nodes, links)
        val pathFinder = PathFinder(graph)
        val src = findGraphNode(nodes, fromId)
        val dst = findGraphNode(nodes, toId)

        pathFinder.add(src)
        val shortestPath = pathFinder.find(dst)
        val path = ArrayList<PathNode>()
        if (shortestPath != null) {
            for (node in shortestPath) {
                path.add(PathNode(node.id, node.code))
            }
            return path
        }
        return ArrayList()
    }

    /**
     * Graph node ids are strings, so the numeric id is turned into text and compared without
     * regard to case.
     */
    private fun findGraphNode(nodes: List<GraphNode>, id: Int): GraphNode? {
        for (node in nodes) {
            if (node.id.compareTo(id.toString(), ignoreCase = true) == 0) {
                return node
            }
        }
        return null
    }

    /**
     * An edge may be stored in either direction, so the lookup tries a to b and then b to a. Both
     * ids must parse as integers.
     */
    private fun findEdge(idA: String, idB: String): Edge? {
        val edgeRepository = EdgeRepository(applicationContext)
        val a = idA.toInt()
        val b = idB.toInt()
        var edge = edgeRepository.get(a, b)
        if (edge == null) {
            edge = edgeRepository.get(b, a)
        }
        return edge
    }

    /**
     * Shows the banner again and resumes it before the activity resumes.
     */
    override fun onResume() {
        if (mAdView != null) {
            mAdView!!.visibility = View.VISIBLE
            mAdView!!.resume()
        }

        super.onResume()
    }

    override fun onDestroy() {
        if (mAdView != null) {
            mAdView!!.destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (LogConfig.isLoggingEnabled()) {
            Log.d(TAG, "onPause")
        }
        if (mAdView != null) {
            mAdView!!.pause()
        }

        // Only the codes taken from the labels are saved, not the labels; onCreate rebuilds the
        // labels from the repository. A label that does not parse is saved as an empty code.
        val toStationCode = RouteStation.parse(getButtonText(R.id.toButton))
        val fromStationCode = RouteStation.parse(getButtonText(R.id.fromButton))
        mStateRetainer.put(KEY_FROM_STATION_CODE, fromStationCode?.get(1) ?: "")
        mStateRetainer.put(KEY_TO_STATION_CODE, toStationCode?.get(1) ?: "")
        mStateRetainer.put(KEY_PATH_SUMMARY, mRouteSummary)
        mStateRetainer.put(KEY_PATH_ROUTE, mRoutePath!!)

        super.onPause()
    }

    companion object {
        private val TAG = RouteActivity::class.java.simpleName
        private const val EXTRA_ROUTE_FROM_STATION = "routeFromStation"
        private const val EXTRA_ROUTE_TO_STATION = "routeToStation"
        private const val EXTRA_ROUTE_PATH = "routePath"

        private const val KEY_FROM_STATION_CODE = "keyFromStationCode"
        private const val KEY_TO_STATION_CODE = "KeyToStationCode"
        private const val KEY_PATH_SUMMARY = "keyPathSummary"
        private const val KEY_PATH_ROUTE = "keyPathRoute"

        private const val REQUEST_FROM_STATION = 0
        private const val REQUEST_TO_STATION = 1

        protected fun getExtraFromKey(): String {
            return EXTRA_ROUTE_FROM_STATION
        }

        protected fun getExtraToKey(): String {
            return EXTRA_ROUTE_TO_STATION
        }

        fun createIntent(context: Context, from: Station?, to: Station?): Intent {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. Each station
            // is added as an extra only when non-null, under the keys onCreate reads.
            val intent = Intent(context, RouteActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            from?.let {
                val key = getExtraFromKey()
                intent.putExtra(key, from)
            }
            to?.let {
                val key = getExtraToKey()
                intent.putExtra(key, to)
            }

            return intent
        }
    }

}
