package map

import android.content.Context
import graph.GraphNode

/**
 * The stations of assets/stations.csv (id,code,name,lat,lng).
 */
class StationRepository(context: Context) : Iterable<Station> {
    private val stations = readCsv(context, "stations.csv").map {
        Station(it[0].toInt(), it[1], it[2], it[3].toDouble(), it[4].toDouble())
    }

    fun findByCode(code: String): Station? = stations.firstOrNull { it.code == code }

    /** One graph node a station: its id as text and its code. */
    fun all(): List<GraphNode> = stations.map { GraphNode(it.id.toString(), it.code) }

    override fun iterator() = stations.iterator()
}

private val csvCache = HashMap<String, List<List<String>>>()

/** The rows of a CSV asset below its header line, read once per process. */
internal fun readCsv(context: Context, name: String): List<List<String>> = synchronized(csvCache) {
    csvCache.getOrPut(name) {
        context.assets.open(name).bufferedReader().useLines { lines ->
            lines.drop(1).map { it.split(',') }.toList()
        }
    }
}
