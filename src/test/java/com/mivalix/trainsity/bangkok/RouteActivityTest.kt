/*
 * Drives the route screen as it is reached from the main screen's floating button: planning across
 * lines, the filtered search dialog, swapping ends, sharing, and a direction row's station menu.
 * It also checks that the picks survive recreation and that an unknown station gives the no-route
 * state. Results are polled for until the expected summary or visibility appears, instead of being
 * read right away. Most tests build on the Phrom Phong to Lumphini plan, which changes lines at
 * Asok.
 */
package com.mivalix.trainsity.bangkok

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivalix.trainsity.bangkok.view.MainActivity
import com.mivalix.trainsity.bangkok.view.RouteActivity
import map.Station
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RouteActivityTest {
    @get:Rule
    val activities = ActivityRule()


    /**
     * Starts the main screen, taps its fab, then starts the route screen with the intent that tap
     * produced, as a user would reach it.
     */
    private fun openFromMainScreen(): ActivityController<RouteActivity> {
        val main = activities.start(MainActivity::class.java).get()
        main.findViewById<View>(R.id.fab).performClick()
        val intent = shadowOf(main).nextStartedActivity
        return activities.start(RouteActivity::class.java, intent)
    }

    private fun RouteActivity.planPhromPhongToLumphini() {
        pickStation(findViewById(R.id.fromButton), "Phrom", "Phrom Phong (E5)")
        pickStation(findViewById(R.id.toButton), "Lumphini", "Lumphini (BL25)")
        // The plan counts as done only once the summary text is non-empty.
        waitFor { text(R.id.route_summary).isNotEmpty() }
    }

    /** The directions list, laid out so that its rows exist. */
    private fun RouteActivity.directionList() = findViewById<RecyclerView>(R.id.directions).also {
        // A RecyclerView creates its rows only during layout; without measuring it and laying it
        // out in a 1000 by 2000 box, childCount would stay zero.
        it.measure(0, 0)
        it.layout(0, 0, 1000, 2000)
    }

    /**
     * Each row is read as "title, duration", the same form as the shared text's station lines.
     */
    private fun RouteActivity.directionRows(): List<String> {
        val list = directionList()
        return (0 until list.childCount).map {
            val row = list.getChildAt(it)
            row.findViewById<TextView>(R.id.textView_step_title).text.toString() + ", " +
                row.findViewById<TextView>(R.id.textView_step_duration).text
        }
    }

    @Test
    fun planRouteAcrossLinesShowsSummaryAndDirections() {
        val activity = openFromMainScreen().get()
        activity.planPhromPhongToLumphini()

        assertEquals("14 minutes from Phrom Phong to Lumphini via Asok", activity.text(R.id.route_summary))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.directions).visibility)
        // The image that marks the no-route state is hidden once a route exists.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.img_uk_logo).visibility)
        // Times add up from the start: 3 minutes to Asok, 8 at Sukhumvit after the transfer, and
        // 14 at Lumphini, matching the summary.
        assertEquals(
            listOf(
                "Phrom Phong (E5), 0 mins", "Asok (E4), 3 mins", "Sukhumvit (BL22), 8 mins",
                "Queen Sirikit National Convention Centre (BL23), 10 mins",
                "Khlong Toei (BL24), 12 mins", "Lumphini (BL25), 14 mins"
            ),
            activity.directionRows()
        )
    }

    @Test
    fun searchDialogFiltersAsTypedAndItsClearIconEmptiesTheField() {
        val activity = openFromMainScreen().get()
        activity.findViewById<View>(R.id.fromButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val field = dialog.findViewById<EditText>(R.id.et_filter)
        val list = dialog.findViewById<ListView>(R.id.lv_stations)
        val all = list.adapter.count

        field.setText("Siam")
        // Filtering runs asynchronously; "Siam" leaves two labels because a station served by two
        // lines is one station per line.
        waitFor { list.adapter.count == 2 }
        assertEquals(listOf("Siam (CEN - Silom)", "Siam (CEN - Sukhumvit)"), (0..1).map { list.adapter.getItem(it) })

        // An ACTION_UP at the field's right edge counts as a tap on the clear icon; it empties the
        // field and brings back the full list.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.width.toFloat(), 0f, 0))
        assertEquals("", field.text.toString())
        waitFor { list.adapter.count == all }
    }

    @Test
    fun swapTurnsTheRouteAround() {
        val activity = openFromMainScreen().get()
        activity.planPhromPhongToLumphini()

        activity.findViewById<View>(R.id.swapBtn).performClick()
        // Idling a second of main-looper time lets the swap's posted or delayed work run before
        // polling for the turned-around summary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { activity.text(R.id.route_summary).startsWith("14 minutes from Lumphini") }

        assertEquals("Lumphini (BL25)", activity.text(R.id.fromButton))
        assertEquals("Phrom Phong (E5)", activity.text(R.id.toButton))
        assertEquals("14 minutes from Lumphini to Phrom Phong via Sukhumvit", activity.text(R.id.route_summary))
    }

    @Test
    fun shareSendsSummaryThenOneLineAStation() {
        val activity = openFromMainScreen().get()
        activity.planPhromPhongToLumphini()

        activity.findViewById<View>(R.id.shareBtn).performClick()

        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // There are eight lines: the summary, a blank line, then six stations, so the last station
        // falls at index 7.
        val lines = sent.getStringExtra(Intent.EXTRA_TEXT)!!.lines()
        assertEquals("14 minutes from Phrom Phong to Lumphini via Asok", lines[0])
        assertEquals("", lines[1])
        assertEquals("Phrom Phong (E5), 0 mins", lines[2])
        assertEquals("Lumphini (BL25), 14 mins", lines[7])
    }

    @Test
    fun tappedDirectionOpensMapsAndStreetViewAtItsStation() {
        val activity = openFromMainScreen().get()
        activity.planPhromPhongToLumphini()
        val list = activity.directionList()

        // Row 1 is Asok (E4). Each pass reopens its menu: item 0 gives the geo URI and item 1 the
        // street view URI.
        for ((choice, uri) in listOf(
            0 to "geo:13.737,100.5603?q=13.737%2C100.5603(Asok)",
            1 to "google.streetview:cbll=13.737,100.5603&cbp=0,0.0,0,1.0,0.0&mz=16"
        )) {
            list.getChildAt(1).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Select station Asok (E4)", shadowOf(dialog).title)
            shadowOf(dialog).clickOnItem(choice)
            assertEquals(uri, shadowOf(activity).nextStartedActivity.data.toString())
        }
    }

    @Test
    fun stationsOfTheIntentAndTheRouteOutliveRecreation() {
        // The intent sets both ends, so the screen opens with both buttons already filled from
        // these stations.
        val intent = RouteActivity.createIntent(
            org.robolectric.RuntimeEnvironment.getApplication(),
            Station(8, "E5", "Phrom Phong", 13.7305, 100.5697),
            Station(19, "BL25", "Lumphini", 13.7256, 100.5456)
        )
        val controller = activities.start(RouteActivity::class.java, intent)
        assertEquals("Phrom Phong (E5)", controller.get().text(R.id.fromButton))
        assertEquals("Lumphini (BL25)", controller.get().text(R.id.toButton))
        // The destination is changed after start, so recreation must keep the later pick instead
        // of going back to the intent's Lumphini.
        pickStation(controller.get().findViewById(R.id.toButton), "Si Lom", "Si Lom (BL26)")
        waitFor { controller.get().text(R.id.route_summary).isNotEmpty() }

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        val activity = controller.get()
        assertEquals("Phrom Phong (E5)", activity.text(R.id.fromButton))
        assertEquals("Si Lom (BL26)", activity.text(R.id.toButton))
        assertEquals("16 minutes from Phrom Phong to Si Lom via Asok", activity.text(R.id.route_summary))
        // Si Lom (BL26) lies one station past Lumphini, so the route grows to seven rows and 16
        // minutes.
        assertEquals(7, activity.directionRows().size)
    }

    @Test
    fun unknownStationGivesTheNoRouteState() {
        val activity = openFromMainScreen().get()
        activity.planPhromPhongToLumphini()

        // A code that no station has leaves no route: the no-route image shows, and the summary
        // row and the directions list are hidden.
        activity.onStationSelected("Nowhere", "XX9", 1)
        waitFor { activity.findViewById<View>(R.id.img_uk_logo).visibility == View.VISIBLE }

        assertEquals(View.GONE, activity.findViewById<View>(R.id.table_row).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.directions).visibility)
    }
}
