/*
 * Lets the user publish a recorded short video. It reads the recording result passed in the launch
 * intent and checks the title, description and category before asking the view model to upload. It
 * then reacts to the view model's publish and failure results. A loading dialog is shown when
 * publishing starts and is dismissed on either result. On success it shows a dialog that leads to
 * the main screen and deletes the local video and cover files in the background.
 */
package com.welberel.hlj.cloud.shortvideo.view.activity

import android.content.Intent
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import com.welberel.hlj.bridge.dialog.TipDialog
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.shortvideo.model.VideoPublishViewModel
import com.welberel.hlj.cloud.shortvideo.view.dialog.PublishDialog
import com.welberel.hlj.cloud.shortvideo.view.dialog.SortDialog
import com.welberel.library_liteavsdk.basic.UGCKitResult
import com.welberel.library_liteavsdk.utils.FileUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_short_publish.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoPublishActivity : BaseActivity() {

    /**
     * Null when the activity was started without a UGCKitResult under "data", and handlePublish
     * then refuses to publish.
     */
    private val video by lazy {
        intent.getParcelableExtra<UGCKitResult>("data")
    }

    private val viewModel: VideoPublishViewModel by viewModels()

    private val loading: TipDialog by lazy {
        TipDialog.CustomBuilder(this, "视频上传中请稍后").create()
    }

    override fun initData() {
        failure(viewModel.failure) {
            loading.dismiss()
            showToast(it?.msg.toString())
        }
        observe(viewModel.publish, ::handleSuccess)
    }

    override fun initListener() {
        edInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Shows a live character count such as "12/300". The 300 figure is only displayed
                // here and is not enforced by this code.
                tvSum.text = "${s?.length ?: 0}/300"
            }
        })
        llSort.setOnClickListener {
            SortDialog().onSelect { name, code ->
                tvSort.text = name
                // The category code is kept in the view's tag, so handlePublish can send the code
                // while the label is what the user sees.
                tvSort.tag = code
            }.show(this)
        }
        btnPublish.setOnClickListener {
            handlePublish()
        }
    }


    private fun handlePublish() {

        // Checks run in a fixed order: video path, title, description, category. The first empty
        // one shows a toast and stops the publish.
        val path = video?.outputPath

        if (path == null) {
            showToast("视频不能为空！")
            return
        }
        val title = edTitle.text
        if (title == null || title.isEmpty()) {
            showToast(edTitle.hint)
            return
        }
        val input = edInput.text
        if (input == null || input.isEmpty()) {
            showToast(edInput.hint)
            return
        }
        val sortings = tvSort.text
        if (sortings == null || sortings.isEmpty()) {
            showToast(tvSort.hint)
            return
        }
        // Read from the tag set in the SortDialog callback. It is not checked for null, so a label
        // without a tag would send the text "null".
        val sort = tvSort.tag.toString()
        loading.show()
        viewModel.publish(File(path), title.toString(), input.toString(), sort)
    }

    private fun handleSuccess(ret: Boolean) {
        loading.dismiss()
        if (!ret) {
            showToast("发布失败！")
            return
        }
        PublishDialog().onDismiss {
            Jumper.startMainActivity(3)
        }.show(this)
        // Remove the local video and cover files once published
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            video?.runCatching {
                FileUtils.deleteFile(outputPath)
                FileUtils.deleteFile(coverPath)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_short_publish

    companion object {
        /**
         * Puts the data under the same "data" key that the video property reads back.
         */
        fun start(data: Parcelable) {
            val intent = Intent()
            intent.putExtra("data", data)
            TaskUtils.start(intent, VideoPublishActivity::class.java)
        }
    }
}
