package graph

/** A node of the route graph: [id] is the station's numeric id as text, [name] its code. */
data class GraphNode(val id: String, val name: String)
