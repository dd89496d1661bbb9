package com.mivalix.trainsity.bangkok

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper until [condition] holds, while background work (route search, filters) goes on. */
fun waitFor(condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("condition not met")
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Opens the station search dialog of [button], types [typed] and picks the row [label]. */
fun pickStation(button: View, typed: String, label: String) {
    button.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<EditText>(R.id.et_filter).setText(typed)
    val list = dialog.findViewById<ListView>(R.id.lv_stations)
    waitFor { (0 until list.adapter.count).all { list.adapter.getItem(it).toString().contains(typed) } }
    list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == label }, 0)
}

/**
 * Starts a test's activities and destroys them after it. AppCompat applies a night-mode change to
 * every live activity, and one left over from an earlier test cannot be recreated.
 */
class ActivityRule : ExternalResource() {
    private val controllers = ArrayList<ActivityController<*>>()

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { controllers.add(it) }

    override fun after() = controllers.forEach { it.pause().stop().destroy() }
}
