/*
 * Base fragment that inflates getLayoutId without attaching it to the container. In onViewCreated
 * it builds one loading dialog and then runs initView, initData, loadData and initListener in that
 * order.
 */
package com.welberel.hlj.bridge.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.welberel.hlj.bridge.dialog.TipDialog

abstract class BridgeFragment : Fragment() {

    /**
     * 加载框
     */
    private var mLoadingDialog: TipDialog? = null

    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An exception from the dialog or from any hook is printed and not rethrown, and the hooks
        // after the failing one do not run.
        try {
            // The dialog is built before the hooks so that showLoading works inside them. Unlike
            // the activity version, its text is always the builder's default.
            mLoadingDialog = TipDialog.CustomBuilder(requireActivity()).create()
            //视图
            initView()
            //数据
            initData()
            //第一次请求数据
            loadData()
            //初始化监听
            initListener()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    protected open fun initView() {}

    protected open fun initListener() {}

    protected open fun loadData() {}

    protected open fun initData() {}

    fun showLoading() {
        mLoadingDialog?.let { loading ->
            if (!loading.isShowing) {
                loading.show()
            }
        }
    }

    fun dismissLoading() {
        mLoadingDialog?.dismiss()
    }
}
