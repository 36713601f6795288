/*
 * Shows a PDF downloaded from a URL. startPdfReading passes the URL and title as extras; initView
 * sets the title bar; loadData fetches the file asynchronously with the shared OkHttp client and,
 * on a 200 response, hands the body stream to the viewer on the UI thread, toasting otherwise.
 * onDestroy cancels a still-running download through requestCall.
 */
package com.welberel.hlj.cloud.primary.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.barteksc.pdfviewer.PDFView
import com.welberel.hlj.bridge.view.TitleBar
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.net.NetworkApi
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class PdfReadingActivity : BaseActivity() {

    companion object {

        /**
         * The context only builds the Intent; the extra keys must match those read in initView and
         * loadData.
         */
        fun startPdfReading(context: Context, pdfUrl: String, title: String) {
            val intent = Intent(context, PdfReadingActivity::class.java)
            intent.putExtra("pdf_url", pdfUrl)
            intent.putExtra("title", title)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Kept so onDestroy can cancel the download if the activity closes first.
     */
    private var requestCall: Call? = null

    override fun getLayoutId() = R.layout.activity_pdf_reading

    override fun initView() {
        val title = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(title)) {
            findViewById<TitleBar>(R.id.title_bar).setBarTitle(title.toString())
        }
        findViewById<TitleBar>(R.id.title_bar).setBarBackClick {
            finish()
        }
    }

    override fun loadData() {
        // If the client is null the block is skipped and nothing loads or toasts.
        NetworkApi.getInstance().getOkHttpClient()?.apply {
            val pdfUrl = intent.getStringExtra("pdf_url")
            val request = pdfUrl?.let {
                Request.Builder()
                    .get()
                    .url(it)
                    .build()
            }
            requestCall = this.newCall(request!!)
            // OkHttp runs these callbacks on a background thread, so each toast and the viewer
            // setup go through runOnUiThread.
            requestCall?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    runOnUiThread {
                        ToastUtils.showShort("网络异常")
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // A cancel from onDestroy can arrive while the response comes in; this check
                    // then toasts instead of loading.
                    if (!call.isCanceled()) {
                        // Only an exact 200 loads the file; any other code, even another 2xx, just
                        // toasts the reason phrase.
                        if (response.code == 200) {
                            // The stream is handed to the viewer on the UI thread. The response is
                            // not closed here.
                            response.body?.byteStream()?.let {
                                runOnUiThread { LoadPDF(it) }
                            }
                        } else {
                            runOnUiThread {
                                ToastUtils.showShort(response.message)
                            }
                        }
                    } else {
                        runOnUiThread {
                            ToastUtils.showShort("请求已取消了!")
                        }
                    }
                }
            })
        }
    }

    /**
     * The page, draw and scroll callbacks are empty; only a load error reports back, as a toast.
     */
    private fun LoadPDF(`in`: InputStream) {
        val pdfView = findViewById<PDFView>(R.id.pdf_view)
        pdfView.fromStream(`in`).enableSwipe(true) // allows to block changing pages using swipe
            .swipeHorizontal(true)
            .enableDoubletap(true)
            .defaultPage(0).onDraw { canvas, pageWidth, pageHeight, displayedPage -> }
            .onLoad { nbPages -> }
            .onPageChange { page, pageCount -> }
            .onPageScroll { page, positionOffset -> }
            .onError {
                Toast.makeText(this@PdfReadingActivity, "加载错误", Toast.LENGTH_SHORT).show()
            }.enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
            .password(null).scrollHandle(null).swipeHorizontal(false)
            .load()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Skips cancel if already cancelled; the callback's isCanceled check then stops late UI
        // work.
        requestCall?.run {
            if (!this.isCanceled()) {
                cancel()
            }
        }
    }


}
