package app.transit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.model.ItemCatalog
import com.mivalix.trainsity.bangkok.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Shows one catalog item's SVG map in a WebView; the item is chosen by the id passed through
 * newInstance.
 */
class SvgMapFragment : Fragment() {
    private var webView: WebView? = null
    private var selectedItem: ItemCatalog.CatalogItem? = null
    /**
     * Returns null when the asset cannot be opened or read. The reader, and with it the stream, is
     * closed by use even when reading fails.
     */
    private fun readAssetText(relativePath: String): String? {
        return try {
            val input = activity!!.assets.open(relativePath)
            BufferedReader(InputStreamReader(input), DEFAULT_BUFFER_SIZE).use { reader ->
                reader.readText()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_svgmap, container, false)
        // selectedItem is set in onCreate, which runs first. If the id was absent or unknown, the
        // layout comes back with its WebView left unconfigured.
        val catalogItem = selectedItem
        if (catalogItem != null) {
            webView = rootView.findViewById(R.id.svgmap_webView)
            webView!!.settings.javaScriptEnabled = true
            // Script in the loaded page reaches StationJsBridge.onStationClick through the global
            // object named Android.
            webView!!.addJavascriptInterface(
                StationJsBridge(activity!!),
                "Android"
            )
            // Use the theme colour instead of the default white background.
            val color = ContextCompat.getColor(activity!!, R.color.primary_light)
            webView!!.setBackgroundColor(color)

            webView!!.settings.builtInZoomControls = true
            webView!!.settings.displayZoomControls = true
            // Every navigation is cancelled, so the WebView stays on the loaded map.
            webView!!.webViewClient = BlockingWebViewClient()
            var data = readAssetText(catalogItem.assetPath)
            // A missing or unreadable asset loads an empty document instead of failing.
            if (data == null) data = ""
            webView!!.loadDataWithBaseURL(
                activity!!.assets.toString(),
                data, "image/svg+xml", "utf-8", "null"
            )
        }
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if the fragment was built without arguments. A missing key leaves
        // selectedItem null.
        if (arguments!!.containsKey(ITEM_ID_KEY)) {
            val itemId = arguments!!.getInt(ITEM_ID_KEY)
            // The store is keyed by string, so the int id is converted, e.g. 7 becomes "7"; an
            // unknown id yields null.
            selectedItem = ItemCatalog.ItemStore.itemsById[itemId.toString()]
        }
    }

    /**
     * Blocks any URL loading within the WebView.
     */
    private class BlockingWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Override all page loading with dummy webView handler.
            return true
        }
    }

    companion object {
        private val TAG: String = SvgMapFragment::class.java.simpleName
        private val ITEM_ID_KEY = "item_id"
        /**
         * The count is taken once, when the companion object is initialised.
         */
        private val ITEM_COUNT = ItemCatalog.ItemStore.items.size

        /**
         * Returns the number of items that are shown.
         * @return The number of items.
         */
        val itemCount: Int
            get() = ITEM_COUNT

        /**
         * Returns the key used to retrieve the ID of the item shown.
         * @return The key used to retrieve the ID of the item shown.
         */
        val itemIdKey: String
            get() = ITEM_ID_KEY

        /**
         * Creates a new fragment, populated with information as to which map
         * should be shown.
         * @param itemId ID of the map to be shown.
         * @return A new [SvgMapFragment].
         */
        @JvmStatic
        fun newInstance(itemId: Int): SvgMapFragment {
            val fragment = SvgMapFragment()
            val args = Bundle()
            args.putInt(itemIdKey, itemId)
            fragment.arguments = args
            return fragment
        }
    }
}
