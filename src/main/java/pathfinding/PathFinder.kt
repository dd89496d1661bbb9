package pathfinding

import graph.GraphNode
import graph.RouteGraph
import java.util.LinkedList
import java.util.PriorityQueue

/**
 * Finds the routes of least total travel time: [add] a source, then [find] the path from it to a
 * destination.
 */
class PathFinder(private val graph: RouteGraph) {
    private val times = HashMap<GraphNode, Double>()
    private val previous = HashMap<GraphNode, GraphNode>()

    /** Computes the least time from [source] to every node it reaches; a null source reaches none. */
    fun add(source: GraphNode?) {
        times.clear()
        previous.clear()
        if (source == null) return
        val queue = PriorityQueue<Pair<GraphNode, Double>>(compareBy { it.second })
        times[source] = 0.0
        queue.add(source to 0.0)
        while (queue.isNotEmpty()) {
            val (node, time) = queue.poll()!!
            if (time > times.getValue(node)) continue
            for (link in graph.linksOf(node)) {
                val next = if (link.source == node) link.destination else link.source
                val nextTime = time + link.time
                if (nextTime < (times[next] ?: Double.MAX_VALUE)) {
                    times[next] = nextTime
                    previous[next] = node
                    queue.add(next to nextTime)
                }
            }
        }
    }

    /** The nodes from the source to [destination], or null for a null or unreached destination. */
    fun find(destination: GraphNode?): LinkedList<GraphNode>? {
        if (destination == null || destination !in times) return null
        val path = LinkedList<GraphNode>()
        var node: GraphNode? = destination
        while (node != null) {
            path.addFirst(node)
            node = previous[node]
        }
        return path
    }
}
