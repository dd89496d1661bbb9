package graph

/** A link between two nodes and its travel time in seconds; it can be taken either way. */
class RouteLink(val source: GraphNode, val destination: GraphNode, val time: Double)

/** The stations' nodes and the links between them. */
class RouteGraph(val nodes: List<GraphNode>, val links: List<RouteLink>) {
    private val linksByNode = links.flatMap { listOf(it.source to it, it.destination to it) }
        .groupBy({ it.first }, { it.second })

    fun linksOf(node: GraphNode): List<RouteLink> = linksByNode[node].orEmpty()
}
