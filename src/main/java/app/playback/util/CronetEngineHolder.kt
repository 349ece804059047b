/*
 * Builds one shared Cronet engine with Brotli, HTTP/2 and QUIC enabled. getOrCreate locks on the
 * class, so concurrent first calls create it only once, and later calls ignore the context they
 * pass.
 */
package app.playback.util

import android.content.Context

import org.chromium.net.CronetEngine

class CronetEngineHolder(context: Context?) {
    val cronetEngine = CronetEngine.Builder(context)
        .apply {
            enableBrotli(true)
            enableHttp2(true)
            enableQuic(true)
        }
        .build()

    companion object Factory {
        private var instance: CronetEngineHolder? = null

        fun getOrCreate(context: Context?): CronetEngineHolder {
            synchronized(CronetEngineHolder::class.java) {
                if (instance == null) instance = CronetEngineHolder(context)
                return instance!!
            }
        }
    }
}
