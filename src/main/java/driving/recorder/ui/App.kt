/*
 * Sets up process-wide services and keeps one TCP socket to the device alive. A main-thread
 * Handler reruns heartbeatRunnable every 8 seconds. With no socket, it starts an IO connect that
 * also sends device info. With a socket, it sends a keep-alive on a new thread, and a closed
 * socket is cleared so the next run reconnects. The companion exposes the instance, the context
 * and two stored flags.
 */
package driving.recorder.ui

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import android.util.Log
import androidx.multidex.MultiDex
import app.util.TransportClient
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.Socket

/**
 * The suppressed warning concerns the Context held in the companion; that Context is the
 * Application itself, which lives as long as the process.
 */
@SuppressLint("StaticFieldLeak")
class App: Application(){
    /**
     * A no-argument Handler binds to the creating thread's Looper, here the main thread. For that
     * reason heartbeatRunnable hands all socket work to other threads.
     */
    private val handler = Handler()
    private val heartbeatInterval = 8000L
    var socket: Socket? = null
        private set

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed here so secondary dex classes can load before onCreate runs.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Both are set first; requireInstance or requireContext called before this throws
        // UninitializedPropertyAccessException.
        appContext = this
        instance = this
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context)
        }
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    fun startHeartbeat() {
        // A pending run is removed first, so a second call keeps one heartbeat loop.
        handler.removeCallbacks(heartbeatRunnable)
        handler.post(heartbeatRunnable)
    }

    fun stopSocket() {
        closeSocket()
    }

    private val heartbeatRunnable = object : Runnable {
        override fun run() {
            // The Thread reads the socket property again when it runs, so it sends on whatever
            // socket is current at that moment.
            socket?.let {
                if(it.isClosed){
                    onSocketClosed()
                }
                // After a closed socket is cleared this sends with no socket, which returns at
                // once; the next run connects again.
                Thread{
                    TransportClient.getInstance().sendFree(socket)
                }.start()
            } ?: run {
                // initSocket connects asynchronously, so it checks socket again inside its
                // coroutine and skips connecting if one exists by then.
                initSocket()
                Log.e("onSocket","start init")
            }
            // Reposts after both branches, so the loop runs until closeSocket removes it.
            handler.postDelayed(this, heartbeatInterval)
        }
    }

    private fun closeSocket() {
        // The loop is stopped before closing, and finally clears socket even when close throws.
        handler.removeCallbacks(heartbeatRunnable)
        try {
                socket?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            socket = null
        }
    }

    private fun initSocket(){
        CoroutineScope(Dispatchers.IO).launch {
            if (socket == null){
                try {
                    // Host and port come from the dashcam.host and dashcam.tcpPort system
                    // properties, with defaults. The constructor blocks while connecting; on
                    // failure socket stays null and the next heartbeat retries.
                    socket = Socket(System.getProperty("dashcam.host", "192.168.1.10"), Integer.getInteger("dashcam.tcpPort", 8710))
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
            // Each read now gives up after 500 ms with SocketTimeoutException instead of blocking.
            socket?.soTimeout = 500
            TransportClient.getInstance().sendDeviceInfo(socket)
        }
    }

    // A socket closed by the device's end of stream is cleared, so the next heartbeat reconnects.
    private fun onSocketClosed() { socket = null }


    companion object{
        private lateinit var instance: App
        private var reconnectCount = 0
        /**
         * Only setAppActive changes this; it starts true for each process.
         */
        private var isActive = true
        private lateinit var appContext: Context

        fun requireInstance():App{
            return instance
        }
        fun isAppActive(): Boolean{
            return isActive
        }
        fun setAppActive(isActive: Boolean){
            this.isActive = isActive
        }
        fun getReconnectCountValue():Int{
            return reconnectCount
        }
        fun setReconnectCountValue(count:Int){
            reconnectCount = count
        }
        fun requireContext(): Context {
            return appContext
        }
    }

}
