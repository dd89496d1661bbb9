package transit

/** A node of the shown route, kept across recreation: the station's id as text and its code. */
data class PathNode(val id: String, val code: String)
