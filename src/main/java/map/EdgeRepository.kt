package map

import android.content.Context
import graph.GraphNode
import graph.RouteLink

/**
 * The links of assets/links.csv (from,to,type,time): two node ids, the line code and seconds.
 * Each link is stored in one direction only.
 */
class EdgeRepository(context: Context) {
    private val edges = readCsv(context, "links.csv").map {
        Edge(it[0].toInt(), it[1].toInt(), it[2], it[3].toDouble())
    }

    /** The link stored from [a] to [b], or null. */
    fun get(a: Int, b: Int): Edge? = edges.firstOrNull { it.from == a && it.to == b }

    /** Every link between the given nodes, lines and transfers alike. */
    fun getLinks(nodes: List<GraphNode>): List<RouteLink> {
        val nodesById = nodes.associateBy { it.id }
        return edges.mapNotNull { edge ->
            val source = nodesById[edge.from.toString()]
            val destination = nodesById[edge.to.toString()]
            if (source == null || destination == null) null else RouteLink(source, destination, edge.time)
        }
    }
}
