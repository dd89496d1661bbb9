package map

/**
 * One station of a found route: the line codes it is reached by and left by, and the seconds from
 * the start of the route.
 */
class RouteStation(
    val id: Int,
    val code: String,
    val name: String,
    val fromLineCode: String,
    val toLineCode: String,
    val lat: Double,
    val lng: Double,
    val time: Double
) {
    companion object {
        private val LABEL = Regex("(.+) \\((.+)\\)")

        /** Splits a "Name (CODE)" label into [name, code]; null for a label without "(CODE)". */
        @JvmStatic
        fun parse(label: String): Array<String>? =
            LABEL.matchEntire(label)?.destructured?.let { (name, code) -> arrayOf(name, code) }
    }
}
