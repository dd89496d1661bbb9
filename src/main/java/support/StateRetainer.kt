package support

import androidx.lifecycle.ViewModel

/** Keeps the route screen's picked stations and route while the screen is recreated. */
class StateRetainer : ViewModel() {
    private val values = HashMap<String, Any>()

    fun isEmpty() = values.isEmpty()

    fun get(key: String): Any? = values[key]

    fun put(key: String, value: Any) {
        values[key] = value
    }
}
