/*
 * Wraps a main-looper Handler that sends asynchronous messages in a coroutine HandlerDispatcher,
 * so dispatched work is not held back by the looper's sync barriers. createHandler chooses the
 * construction by API level: on P and above it reflectively calls the static createAsync, on
 * earlier levels from Jelly Bean it uses the hidden three-argument constructor, and otherwise it
 * returns a plain synchronous Handler.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.thread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.HandlerDispatcher

object MainThreadHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val coroutineStarter: HandlerDispatcher? = runCatching {
        HandlerContext(Looper.getMainLooper().createHandler(true))
    }.getOrNull()

    //兼容API Level 16 -----

    @JvmStatic
    fun Looper.createHandler(async: Boolean): Handler =
        if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The receiver is null because createAsync is static.
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, this) as Handler
            } else {
                val constructor = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.java
                    )
                    //可能异步构造函数不存在
                } catch (ignore: NoSuchMethodException) {
                    // This returns from createHandler itself, so a plain synchronous Handler is
                    // produced when the hidden constructor is absent.
                    return Handler(this)
                }
                // The arguments are this looper, no callback, and true to make the handler's
                // messages asynchronous.
                constructor.newInstance(this, null, true) as Handler
            }
        } else Handler(this)
}
