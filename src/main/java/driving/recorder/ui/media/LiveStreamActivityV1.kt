package driving.recorder.ui.media

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.mvvm.base.HeaderActivity
import com.dp.recvvideo.videoclient
import com.gaib.driving.R

import app.util.ClientIdHelper
import app.util.MediaCodecDecoder

import device.rescue.RequestRescueViewModel

/**
 * LiveStreamActivityV1 - live video viewer activity
 *
 * Connects to the recorder, receives the front and rear H.264 streams and
 * decodes them onto a SurfaceView.
 */
class LiveStreamActivityV1 :
    HeaderActivity<RequestRescueViewModel>(),
    videoclient.MsgCallBack,
    videoclient.VideoCallBack {

    // Network client
    private var client: videoclient? = null

    // Video components
    private var videoSurfaceView: SurfaceView? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var decoder: MediaCodecDecoder? = null
    private var frameHandler: FrameHandler? = null

    private val channel = 1
    private val port = 21020
    private var clientId = 0
    private var currentDefinition = 0
    private var selectedDefinition = 0
    private var retryDelay = 100
    private var retryCount = 101
    private var stopPreview = false

    private val taskHandler = Handler()
    private val emptyTask = Runnable { doNothing() }

    override fun getDisplayView(): Int {
        return R.layout.activity_live_stream_v1
    }
    override fun createViewModel(): RequestRescueViewModel {
        val factory = RequestRescueViewModel(application)
        return factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        videoclient.setMsgCallBack(this)
        initFramePreview()
        bindClickListeners()
    }

    /**
     * Initialize frame preview surface and handler.
     */
    private fun initFramePreview() {
        // Create handler thread for frame processing
        val handlerThread = HandlerThread("Float Preview Frame").apply {
            start()
        }
        // Decoding runs on this background looper so network callbacks and the UI thread never
        // block on MediaCodec. onDestroy quits the thread.
        frameHandler = FrameHandler(handlerThread.looper)

        // Setup surface callback
        surfaceHolder = findViewById<SurfaceView>(com.solrino.recorder.R.id.VideoSurfaceView).holder
        surfaceHolder?.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                Log.d("RecorderShowActivity", "www surfaceChanged isStopPreview = $stopPreview")
                // surfaceChanged can fire several times per surface; startDecoder only builds a
                // decoder while none exists, so repeats just re-register the frame callbacks.
                startDecoder()
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                Log.d("RecorderShowActivity", "www surfaceCreated holder = $holder")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                Log.d("RecorderShowActivity", "www surfaceDestroyed holder = $holder")
                // Runs before the surface is torn down so the codec stops writing to a surface
                // that is going away.
                stopDecoder()
            }
        })
    }

    /**
     * Bind click listeners to UI elements.
     */
    private fun bindClickListeners() {
        // Connect button

        findViewById<ImageView>(com.solrino.recorder.R.id.img_connect).setOnClickListener { view ->
            onConnectClicked(view)
        }
    }

    /**
     * Handle video frame received from network.
     * Sends frame data to handler for processing.
     */
    override fun onRecv(mediaType: Int, isVideoFrame: Boolean, data: ByteArray?, length: Int, flags: Int) {
        // Frames that arrive before initFramePreview has built the handler are dropped, not
        // queued.
        val handler = frameHandler ?: return
        // Only the buffer reference and length travel in the message; the decoder reads bytes 0
        // until length, so the sender must not reuse the array before the frame thread handles it.
        // mediaType, isVideoFrame and flags are ignored, so front and rear frames share one
        // decoder.
        val message = handler.obtainMessage().apply {
            what = 9001
            arg1 = length
            obj = data
        }
        message.sendToTarget()
    }

    override fun onRecv(s1: String?, s2: Int, s3: String?) {

    }

    override fun onSendFail(s: String?) {

    }

    private fun init() {
        // Initialize network client

        client = videoclient.getIns(port)

        videoSurfaceView = findViewById(R.id.VideoSurfaceView)
    }


    /**
     * Connect button clicked - establish network connection.
     */
    private fun onConnectClicked(view: View?) {
        // Set display quality based on current selection
        if (currentDefinition == selectedDefinition) {
            // Equal definitions select mode 0 at 960x540, otherwise mode 1 at 640x360. Both fields
            // start at 0 and nothing here changes them, so the first branch is the one taken.
            client!!.SetDecSize(0, channel, 960, 540)
        } else {
            client!!.SetDecSize(1, channel, 640, 360)
        }

        // Update UI to reflect HD mode
        findViewById<TextView>(com.solrino.recorder.R.id.tv_record_definition).text = "高清"

        // Connect to server
        stopPreview = client?.Connect(ClientIdHelper.getClientId(
            this), 21010, clientId)!!
    }

    /**
     * Start video decoder when surface becomes ready.
     */
    @Synchronized
    private fun startDecoder() {
        // Only create decoder if we have a valid surface
        surfaceHolder?.let { holder ->
            if (holder.surface.isValid && decoder == null) {
                decoder = MediaCodecDecoder(holder)
                decoder?.restart()
            }
        }

        // Set video frame callbacks
        videoclient.setFrontH264CallBack(this)  // Front camera
        videoclient.setBackH264CallBack(this)   // Rear camera
    }

    /**
     * Stop video decoder when surface is being destroyed.
     */
    private fun stopDecoder() {
        Log.d("RecorderShowActivity", "stopCoder()")
        // Clear video frame callbacks
        videoclient.setFrontH264CallBack(null)
        videoclient.setBackH264CallBack(null)

        // Stop and release decoder
        val currentDecoder = decoder
        if (currentDecoder != null) {
            currentDecoder.stopCodec()
            decoder = null
        }
    }

    /**
     * Handler for processing incoming video frames.
     *
     * Receives video frame data via Message and feeds it to the decoder.
     */
    inner class FrameHandler(looper: Looper?) : Handler(looper!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                9001 -> {  // Video frame data
                    val length = msg.arg1
                    val frameData = msg.obj as ByteArray

                    decoder?.let { currentDecoder ->
                        if (!currentDecoder.isStoppedFlag) {
                            currentDecoder.onFrame(frameData, 0, length)
                        }
                    }
                }
            }
        }
    }

    private fun doNothing() {
    }

    override fun onDestroy() {
        super.onDestroy()
        frameHandler?.looper?.quitSafely()
    }

    companion object
}
