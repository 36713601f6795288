/*
 * A horizontal number stepper that keeps a count from 0 up to a settable maximum and shows it in a
 * text view between a minus area and a plus area. Each click moves the count by one, redraws the
 * text and tells the listener, while setNum sets the count directly.
 */
package com.welberel.hlj.cloud.activity.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.welberel.hlj.cloud.R

class ReserveNumView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	private val layoutReduce by lazy { findViewById<FrameLayout>(R.id.layout_reduce) }
	private val tvNum by lazy { findViewById<TextView>(R.id.tv_num) }
	private val layoutAdd by lazy { findViewById<FrameLayout>(R.id.layout_add) }

	private var num = 0
	private var maxNum = 0
	private var numChangeListener: ((Int) -> Unit)? = null

	init {
		LayoutInflater.from(context).inflate(R.layout.layout_reserve_num, this, true)
		orientation = HORIZONTAL
		gravity = Gravity.CENTER_VERTICAL
		tvNum.text = num.toString()
		layoutAdd.setOnClickListener {
			// maxNum starts at 0, so adding does nothing until setMaxNum is called; with maxNum 3,
			// clicks stop at 3.
			if (num < maxNum) {
				num++
				tvNum.text = num.toString()
				numChangeListener?.invoke(num)
			}
		}
		layoutReduce.setOnClickListener {
			if (num > 0) {
				num--
				tvNum.text = num.toString()
				numChangeListener?.invoke(num)
			}
		}
	}

	fun setMaxNum(maxNum: Int) {
		this.maxNum = maxNum
	}

	fun setNum(num: Int) {
		// The value is not checked against 0 or maxNum, and the listener is not called.
		this.num = num
		tvNum.text = num.toString()
	}

	fun setNumChangeListener(numChangeListener: ((Int) -> Unit)? = null) {
		this.numChangeListener = numChangeListener
	}

}
