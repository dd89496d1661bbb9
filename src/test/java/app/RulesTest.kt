/*
 * Checks the rules beneath the screens: least-time routing over a small graph, splitting "Name
 * (CODE)" labels, and the colours chosen from station and line codes. Robolectric supplies the
 * application context that the colour resources are read from.
 */
package app

import android.graphics.Color
import app.util.AppUtils
import com.mivalix.trainsity.bangkok.R
import graph.GraphNode
import graph.RouteGraph
import graph.RouteLink
import map.RouteStation
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pathfinding.PathFinder

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val a = GraphNode("1", "A")
    private val b = GraphNode("2", "B")
    private val c = GraphNode("3", "C")
    private val lonely = GraphNode("4", "D")
    /**
     * Links are stored one way but can be taken both ways. From c, going through b costs 180 + 120
     * = 300 seconds, which is less than the direct 600, and lonely has no link at all.
     */
    private val graph = RouteGraph(
        listOf(a, b, c, lonely),
        listOf(RouteLink(a, c, 600.0), RouteLink(a, b, 120.0), RouteLink(c, b, 180.0))
    )

    @Test
    fun pathFinderTakesTheLeastTimeEitherWayAlongALink() {
        val finder = PathFinder(graph)
        finder.add(c)
        // The path lists the source first. Its last hop, from b to a, uses the a-to-b link from
        // its destination end.
        assertEquals(listOf(c, b, a), finder.find(a))
    }

    @Test
    fun pathFinderHasNoPathForAnUnconnectedOrMissingNode() {
        val finder = PathFinder(graph)
        finder.add(a)
        assertNull(finder.find(lonely))
        assertNull(finder.find(null))
        // add clears the earlier times, so after a null source even b counts as unreached.
        finder.add(null)
        assertNull(finder.find(b))
    }

    @Test
    fun labelParsesIntoNameAndCodeOnlyWithACode() {
        // Only the bracketed part at the very end becomes the code, so a code with spaces and a
        // dash stays whole; "Siam ()" fails because the code group needs at least one character.
        assertArrayEquals(arrayOf("Siam", "CEN - Silom"), RouteStation.parse("Siam (CEN - Silom)"))
        assertNull(RouteStation.parse("Siam"))
        assertNull(RouteStation.parse("Siam ()"))
    }

    @Test
    fun stationAndLineColoursFollowTheCodes() {
        val context = RuntimeEnvironment.getApplication()
        fun color(id: Int) = context.getColor(id)
        assertEquals(color(R.color.line_su), AppUtils.getStationColor(context, "E4"))
        assertEquals(color(R.color.line_si), AppUtils.getStationColor(context, "CEN - Silom"))
        assertEquals(color(R.color.line_arl), AppUtils.getStationColor(context, "MAS"))
        assertEquals(color(R.color.line_bl), AppUtils.getStationColor(context, "BL22"))
        assertEquals(color(R.color.line_su), AppUtils.getLineColor(context, "su"))
        assertEquals(Color.LTGRAY, AppUtils.getLineColor(context, "transfer"))
        assertEquals(0, AppUtils.getLineColor(context, ""))
        assertEquals(color(R.color.transfer_line_color), AppUtils.getLineColor(context, "monorail"))
    }
}
