package com.mivalix.trainsity.bangkok

import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.model.ItemCatalog
import com.google.android.material.navigation.NavigationView
import com.mivalix.trainsity.bangkok.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsOneMapPagePerCatalogItemTitledLikeTheDrawer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val pager = activity.findViewById<ViewPager>(R.id.contentFrame)
        val drawer = activity.findViewById<NavigationView>(R.id.navView).menu
        assertEquals(ItemCatalog.ItemStore.items.size, pager.adapter!!.count)
        assertEquals(
            drawer.getItem(pager.currentItem).title,
            activity.findViewById<Toolbar>(R.id.toolbar).title
        )
    }
}
