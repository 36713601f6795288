/*
 * Shows the result of an activity reservation in a centered popup over a BaseActivity, as either a
 * success panel or a failure panel. The success panel holds the record's QR code and details.
 * Callers pass the result bean to setData and then call showWindow. The cancel button hands the
 * stored record id to the listener given to setOnCancelReserveListener. While the popup is open,
 * the activity window is dimmed to half alpha, and the dismiss listener brings it back to full
 * alpha.
 */
package com.welberel.hlj.cloud.activity.view.component

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.domain.ActivityReserveBean
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr

/**
 * Description: Activity -> 活动预约结果PopUp
 *
 */
class ReserveResultWindow(private val context: BaseActivity) {

	private lateinit var pop: PopupWindow
	private lateinit var ivClose: ImageView       //关闭按钮
	private lateinit var layoutSuccess: ConstraintLayout //预约分享视图
	private lateinit var ivQrCode: ImageView    //二维码
	private lateinit var tvTitle: TextView      //标题
	private lateinit var tvNum: TextView        //报名人数
	private lateinit var tvName: TextView       //报名者姓名
	private lateinit var tvPhone: TextView      //报名者电话
	private lateinit var tvTime: TextView       //时间
	private lateinit var tvAddress: TextView    //地址
	private lateinit var tvCancel: TextView     //取消预约
	private lateinit var tvMine: TextView       //我的预约
	private lateinit var layoutFail: LinearLayout         //预约失败视图
	private lateinit var tvBack: TextView       //返回

	private var resId = ""
	private var onCancelReserve: ((String) -> Unit)? = null

	init {
		// The popup is as wide as the screen minus 40dp and as tall as 80% of the screen, and the
		// last constructor argument makes it focusable.
		val popView = LayoutInflater.from(context).inflate(R.layout.layout_receiver_result, null)
		// 弹框控件的初始化
		pop = PopupWindow(
			popView,
			ScreenUtils.getScreenWidth(context) - dp2px(40f),
			(ScreenUtils.getScreenHeight(context) * 0.8).toInt(),
			true
		)
		ivClose = popView.findViewById(R.id.iv_close)
		layoutSuccess = popView.findViewById(R.id.layout_success)
		ivQrCode = popView.findViewById(R.id.iv_qr_code)
		tvTitle = popView.findViewById(R.id.tv_title)
		tvNum = popView.findViewById(R.id.tv_num)
		tvName = popView.findViewById(R.id.tv_name)
		tvPhone = popView.findViewById(R.id.tv_phone)
		tvTime = popView.findViewById(R.id.tv_time)
		tvAddress = popView.findViewById(R.id.tv_address_content)
		tvCancel = popView.findViewById(R.id.tv_cancel_reserve)
		tvMine = popView.findViewById(R.id.tv_go_mine)
		layoutFail = popView.findViewById(R.id.layout_fail)
		tvBack = popView.findViewById(R.id.tv_back)

		pop.setBackgroundDrawable(null)
		pop.isOutsideTouchable = true
		pop.isFocusable = true
		pop.animationStyle = R.style.SortWindow
		// Full alpha is restored however the popup closes: a close or back button, an outside
		// touch, or a second showWindow call.
		pop.setOnDismissListener { setBackgroundAlpha(1.0f) }
		initListener()
	}

	private fun initListener() {
		ivClose.setOnClickListener { dismissWindow() }
		tvBack.setOnClickListener { dismissWindow() }
		// Until a success result has been set, resId is still its initial empty value.
		tvCancel.setOnClickListener {
			onCancelReserve?.invoke(resId)
		}
		tvMine.setOnClickListener {
			Jumper.startMainActivity(4)
		}
	}

	fun setData(bean: ActivityReserveBean) {
		// Only a code equal to "200" counts as success. Any other code, null included, shows the
		// failure panel and leaves the earlier success fields and resId as they were.
		if (bean.code == "200") {
			layoutSuccess.setVisibility()
			layoutFail.setGone()
			// A null recordId is stored as an empty string, which the cancel button then passes on
			// unchanged.
			resId = bean.recordId ?: ""
			ivQrCode.load(bean.qrCode)
			tvTitle.setStr(bean.activityName)
			tvNum.setResStr(R.string.num, bean.orderNum, "0")
			tvName.setResStr(R.string.reserve_name, bean.linkMan)
			tvPhone.setResStr(R.string.reserve_phone, bean.phone, "0")
			tvTime.setResStr(R.string.reserve_time, bean.activityTime)
			tvAddress.setStr(bean.activityPlace)

		} else {
			layoutSuccess.setGone()
			layoutFail.setVisibility()
		}
	}

	fun showWindow(view: View) {
		// This acts as a toggle. A call while the popup is showing closes it instead of showing it
		// again, and the dismiss listener then undoes the dimming.
		if (pop.isShowing) {
			pop.dismiss()
		} else {
			pop.showAtLocation(view, Gravity.CENTER, 0, 0)
			setBackgroundAlpha(0.5f)
		}
	}

	fun dismissWindow() {
		if (pop.isShowing) {
			pop.dismiss()
		}
	}

	//设置屏幕背景透明度
	private fun setBackgroundAlpha(bgAlpha: Float) {
		// The alpha covers the whole activity window, and the attributes must be assigned back to
		// the window for the change to take effect.
		val lp: WindowManager.LayoutParams = context.window.attributes
		lp.alpha = bgAlpha
		context.window.attributes = lp
	}

	fun setOnCancelReserveListener(onCancelReserve: (recordId: String) -> Unit){
		this.onCancelReserve = onCancelReserve
	}
}
