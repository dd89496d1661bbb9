/*
 * Shows the steps of a route as a list where each row holds a station name with its code, a
 * rounded duration and a small icon drawn at bind time. A caller passes stations to setDataset,
 * which copies them into the adapter's own list and refreshes every row. Each row reports a tap to
 * the registered listener along with the station bound to it. onCreateViewHolder captures the
 * Context that icon drawing and string lookup need, so it has to run before any bind, which
 * RecyclerView ensures for each holder.
 */
package app.transit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.mivalix.trainsity.bangkok.R
import com.mivalix.trainsity.bangkok.view.DirectionListFragment
import java.util.Locale
import map.RouteStation

class DirectionAdapter : RecyclerView.Adapter<DirectionAdapter.DirectionViewHolder>() {
    private lateinit var mContext: Context
    private var listener: DirectionListFragment.Listener? = null
    /**
     * Stays null until the first setDataset call. After that the same ArrayList is refilled, and
     * callers only ever see a copy of it.
     */
    private var mDataset: ArrayList<RouteStation>? = null

    /**
     * Keeps the station last bound to it, so the click handler created once per holder reads the
     * current station at tap time.
     */
    class DirectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val iconView: ImageView = view.findViewById(R.id.imageView_step_icon)
        private val titleView: TextView = view.findViewById(R.id.textView_step_title)
        private val durationView: TextView = view.findViewById(R.id.textView_step_duration)
        private var step: RouteStation? = null

        init {
            view.isClickable = true
        }

        fun getDurationView(): TextView {
            return durationView
        }

        fun getIconView(): ImageView {
            return iconView
        }

        fun getStep(): RouteStation? {
            return step
        }

        fun getTitleView(): TextView {
            return titleView
        }

        fun setStep(step: RouteStation?) {
            this.step = step
        }
    }

    // Create a new bitmap with line color
    private fun createLineIconDrawable(item: RouteStation): BitmapDrawable {
        // Draws on a 32dp square: the upper half of a vertical stroke in the from-line color, the
        // lower half in the to-line color, then a filled station dot over the joint. At density 2
        // the square is 64px, the stroke runs at x=32 and splits at y=32, and the dot's radius is
        // 20px. dpToPx truncates, so 5dp at density 1.5 gives a 7px stroke.
        val width = AppUtils.dpToPx(mContext, 32)
        val height = AppUtils.dpToPx(mContext, 32)
        val fromCircleRadius = AppUtils.dpToPx(mContext, 10)
        val strokeWidth = AppUtils.dpToPx(mContext, 5)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paintFrom = Paint()
        paintFrom.color = AppUtils.getLineColor(mContext, item.fromLineCode)
        paintFrom.style = Paint.Style.STROKE
        paintFrom.strokeWidth = strokeWidth.toFloat()
        // An empty from-line code resolves to a transparent color, so that half of the stroke does
        // not show.
        canvas.drawLine((width / 2).toFloat(), 0f, (width / 2).toFloat(), (height / 2).toFloat(), paintFrom)
        val paintTo = Paint()
        paintTo.color = AppUtils.getLineColor(mContext, item.toLineCode)
        paintTo.style = Paint.Style.STROKE
        paintTo.strokeWidth = strokeWidth.toFloat()
        canvas.drawLine((width / 2).toFloat(), (height / 2).toFloat(), (width / 2).toFloat(), height.toFloat(), paintTo)

        val paintStation = Paint()
        paintStation.isAntiAlias = true
        paintStation.color =
            AppUtils.getStationColor(mContext, item.code)
        paintStation.style = Paint.Style.FILL
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), fromCircleRadius.toFloat(), paintStation)

        return BitmapDrawable(mContext.resources, bitmap)
    }

    fun getDataset(): List<RouteStation> {
        // Returns a copy so callers cannot change the adapter's list, or an empty list before the
        // first setDataset call.
        return mDataset?.toList() ?: arrayListOf()
    }

    override fun onBindViewHolder(holder: DirectionViewHolder, position: Int) {
        val item = mDataset!![position]

        // A fresh bitmap is drawn on every bind rather than reused.
        val bitmapDrawableIcon = createLineIconDrawable(item)

        holder.setStep(item)
        holder.getIconView().background = bitmapDrawableIcon
        holder.getTitleView().text = item.name + " (" + item.code + ")"

        // The time is divided by 60 and formatted with no decimals, rounding half up. For example,
        // 150 becomes 2.5 and is shown as "3" followed by the lowercased mins string.
        val durationFormatted = String.format(
                Locale.US,
                "%.0f %s",
            item.time / 60.0,
            mContext.resources.getString(R.string.mins).lowercase(Locale.US)
        )
        holder.getDurationView().text = durationFormatted
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectionViewHolder {
        // Stored here because binding and icon drawing read it, and every holder is created before
        // it is bound.
        mContext = parent.context
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.direction_list_item, parent, false)
        val holder = DirectionViewHolder(v)
        // Set once per view, it reads the holder's current step when tapped, and the !! relies on
        // a bind having set that step. With no listener registered, the tap does nothing.
        v.setOnClickListener {
            run {
                listener?.onItemClick(holder.getStep()!!, v)
            }
        }

        return holder
    }

    fun setDataset(dataset: List<RouteStation>) {
        // Reuses the existing list. Because getDataset only hands out copies, the incoming list
        // can never be this same list, so clearing it first loses nothing.
        if (this.mDataset != null) {
            this.mDataset?.clear()
            this.mDataset?.addAll(dataset)
        } else {
            this.mDataset = ArrayList(dataset)
        }

        // Every row is rebound, since no per-item change is worked out.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: DirectionListFragment.Listener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return mDataset!!.size
    }
}
