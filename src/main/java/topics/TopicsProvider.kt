/*
 * Bridges the suspending TopicsManager.getTopics to a ListenableFuture for callers that use
 * futures; create wraps the obtained manager in the private implementation.
 */
package topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture

/**
 * Future-based access to the topics API; [create] returns null where no topics manager is available.
 */
abstract class TopicsProvider {

    abstract fun getTopics(request: GetTopicsRequest): ListenableFuture<*>

    private class TopicsProviderImpl(private val mTopicsManager: TopicsManager) : TopicsProvider() {

        // Each call starts a coroutine on the main dispatcher in a new scope tied to no lifecycle.
        // The future completes with the call's result or its exception, and its element type is
        // not declared, so callers must cast it.
        override fun getTopics(request: GetTopicsRequest): ListenableFuture<*> =
            CoroutineScope(Dispatchers.Main).async {
                mTopicsManager.getTopics(request)
            }.asListenableFuture()
    }

    companion object {
        @JvmStatic
        fun create(context: Context): TopicsProvider? {
            val topicsManager: TopicsManager? = TopicsManager.obtain(context)

            return topicsManager?.let {
                TopicsProviderImpl(it)
            }
        }
    }
}
