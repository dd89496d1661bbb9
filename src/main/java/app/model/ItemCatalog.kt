package app.model

/**
 * The maps the app shows. An item's id is its page index as text, and its asset is an SVG file in
 * the assets folder.
 */
class ItemCatalog {

    class CatalogItem(val id: String, val title: String, val assetPath: String)

    object ItemStore {
        /** In page order; the drawer menu lists the same maps in this order. */
        @JvmField
        val items = listOf(
            CatalogItem("0", "BTS Skytrain", "bts.svg"),
            CatalogItem("1", "MRT and Airport Rail Link", "mrt_arl.svg")
        )

        @JvmField
        val itemsById = items.associateBy { it.id }
    }
}
