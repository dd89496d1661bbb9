package map

/**
 * A link between the stations with node ids [from] and [to]: its line code ("su", "bl",
 * "transfer", ...) and its travel time in seconds.
 */
class Edge(val from: Int, val to: Int, val type: String, val time: Double)
