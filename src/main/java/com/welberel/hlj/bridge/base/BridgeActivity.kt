/*
 * Base screen that fixes a setup order for subclasses. After the layout is set and the status bar
 * is styled, onCreate calls initMap, initView, initData, loadData and initListener in that
 * sequence. It also looks up the title and back views the first time they are used and keeps a
 * single loading dialog for each activity.
 */
package com.welberel.hlj.bridge.base

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welberel.hlj.bridge.R
import com.welberel.hlj.bridge.dialog.TipDialog
import com.welberel.hlj.bridge.util.StatusBarHelper

abstract class BridgeActivity(full: Boolean = false) : AppCompatActivity() {

    /**
     * 标题
     */
    private var tvTitle: TextView? = null
    /**
     * 返回
     */
    private var tvBack: TextView? = null
    /**
     * 加载框
     */
    private var mLoadingDialog: TipDialog? = null

    /**
     * 获取布局文件
     */
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        // 移除保存的Fragment状态，避免重建时恢复旧的Fragment
        val savedInstanceState1: Bundle? = if (savedInstanceState == null) {
            savedInstanceState
        } else {
            // The fragments key is removed from this Bundle before super.onCreate, so the
            // framework does not restore previously attached fragments. savedInstanceState1 refers
            // to the same object, so initMap sees the trimmed bundle.
            savedInstanceState.remove("androidx:support:fragments")
            savedInstanceState
        }
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        StatusBarHelper.setStatusBarLightMode(this)
        //网址
        initMap(savedInstanceState1)
        //视图
        initView()
        //数据
        initData()
        //第一次请求数据
        loadData()
        //初始化监听
        initListener()
    }

    fun setTitle(title: String) {
        // If the layout has no tv_bar_title, the field stays null, the lookup repeats on every
        // call and no title is set.
        if (tvTitle == null) {
            tvTitle = findViewById(R.id.tv_bar_title)
        }
        // An empty title falls back to the app_name string resource.
        tvTitle?.text = title.ifEmpty { resources.getString(R.string.app_name) }
    }

    fun setBack() {
        if (tvBack == null) {
            tvBack = findViewById(R.id.tv_bar_back)
        }
        tvBack?.setOnClickListener { finish() }
    }

    fun setBack(click: () -> Unit) {
        if (tvBack == null) {
            tvBack = findViewById(R.id.tv_bar_back)
        }
        tvBack?.setOnClickListener {
            click()
        }
    }

    /**
     * 加载框
     */
    fun showLoading(text: String = "") {
        if (mLoadingDialog == null) {
            // The text is used only when the dialog is first built, and later calls reuse that
            // dialog even if they pass a different text.
            mLoadingDialog = TipDialog.CustomBuilder(this, text = text).create()
        }
        mLoadingDialog?.let { loading ->
            if (!loading.isShowing) {
                loading.show()
            }
        }
    }

    /**
     * 加载框
     */
    fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }

    protected open fun initMap(savedInstanceState: Bundle?) {}

    protected open fun initView() {}

    protected open fun initListener() {}

    protected open fun loadData() {}

    protected open fun initData() {}

}
