package com.mivalix.trainsity.bangkok.common

import android.app.Application
import android.content.Context

/**
 * The application; its instance gives screens and fragments the context that outlives them.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: App
            private set

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext
    }
}
