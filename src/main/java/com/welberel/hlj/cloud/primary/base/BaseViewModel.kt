/*
 * Runs view-model work as coroutines in viewModelScope, so they are cancelled when the model is
 * cleared. The generic launchResult runs a block on the IO dispatcher. It then maps the value or
 * any thrown error through success or error into a BaseResponse, and hands that to callback on the
 * scope's main thread. handleFailure reports errors both through the failure LiveData and as a
 * toast.
 */
package com.welberel.hlj.cloud.primary.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import com.welberel.hlj.cloud.user.view.util.BaseResponse
import com.welberel.hlj.net.bean.FailureBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {
    // 请求错误的处理DataBus
    var failure = MutableLiveData<FailureBean>()

    // 统⼀构建 CoroutineScope 启动协程执⾏block中的代码块
    private fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch { block() }

    // 统⼀构建CoroutineScope 开启协程执⾏代码块
    fun launchResult(block: suspend CoroutineScope.() -> Unit): Job {
        // Returning the Job lets callers cancel or join the IO work.
        return launchUI {
            withContext(Dispatchers.IO) { block() }
        }
    }

    // 在IO线程执行block，并将结果或异常包装为BaseResponse后回调
    fun <T> launchResult(
        block: suspend CoroutineScope.() -> T,
        success: (T) -> BaseResponse<T> = { success ->
            BaseResponse<T>().also {
                it.data = success
                it.success = true
                it.msg = "Success"
            }
        },
        error: (error: HttpExceptionHandle.ResponseThrowable) -> BaseResponse<T>
        = { error ->
            BaseResponse<T>().also {
                it.data = null
                it.success = false
                it.msg = error.msg
                it.code = error.code
            }
        },

        callback: (BaseResponse<T>) -> Unit) {
        launchUI {
            var baseResp: BaseResponse<T>
            try {
                // The call suspends until block finishes on IO, and success then wraps the value
                // back on the main thread.
                baseResp = success(withContext(Dispatchers.IO) { block() })
            } catch (e: Throwable) {
                e.printStackTrace()
                // handleException turns any throwable from block or success into a
                // ResponseThrowable, so error builds a failed response instead of the exception
                // escaping.
                baseResp = error(HttpExceptionHandle.handleException(e))
            }
            callback(baseResp)
        }
    }

    /**
     * The block stays on the scope's main dispatcher, so it must switch threads itself for
     * blocking work.
     */
    fun launchAsyncResult(block: suspend CoroutineScope.() -> Unit): Job{
        return launchUI { block() }
    }


    fun handleFailure(errorBean: FailureBean) {
        // Because this uses postValue, observers get the value later, and rapid posts may deliver
        // only the latest.
        failure.postValue(errorBean)
        // 处理通用错误
        handleError(errorBean.status)
        // 弹出提示消息
         viewModelScope.launch {
             // A null msg falls back to a default text.
             ToastUtils.showToast(errorBean.msg ?: "操作失败")
         }

    }

    // 根据业务定义通⽤的错误/异常
    private fun handleError(code: Int) {
    }

}
