package graph

/** A node of the route graph: [id] is the station's numeric id as text, [code] its code. */
data class GraphNode(val id: String, val code: String)
