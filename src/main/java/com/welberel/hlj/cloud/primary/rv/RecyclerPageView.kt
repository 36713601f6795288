/*
 * A horizontally scrolling, page-snapping list with a row of radio buttons beneath it that marks
 * the current page. setAdapt installs the adapter and snap helper and registers an observer that
 * resizes the indicator row whenever the item count changes. When a scroll settles, a listener
 * takes the first fully visible position and clicks the indicator button tagged with that index.
 * Indicator work runs only once a button builder has been set through setIndicateGravity, which
 * init does with a default style.
 */
package com.welberel.hlj.cloud.primary.rv

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import kotlinx.android.synthetic.main.layout_page_recycler.view.*

class RecyclerPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    private val linearLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    private val pagerSnapHelper: PagerSnapHelper = PagerSnapHelper()
    // Read by the scroll listener and by resetIndicator for the item count; null until setAdapt
    // runs.
    private var myAdapter: BasePageAdapter<*>? = null
    // Styles each newly created indicator button; while null, resetIndicator and
    // setIndicatorSelect return at once.
    private var radioButtonBuild: ((RadioButton) -> Unit)? = null

    init {
        this.orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_page_recycler, this, true)
        recycleView.layoutManager = linearLayoutManager

        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The last index handled, so repeated idle events on the same page do not click the
            // same indicator again.
            private var preIndex: Int? = null
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val itemCount = myAdapter?.itemCount ?: return
                    // With no item fully visible the call returns -1, and -1 % itemCount stays -1
                    // in Kotlin, so the negative check below drops it.
                    val findFirstCompletelyVisibleItemPosition =
                        linearLayoutManager.findFirstCompletelyVisibleItemPosition() % itemCount

                    if (preIndex != null && preIndex == findFirstCompletelyVisibleItemPosition) {
                        return
                    }
                    if (findFirstCompletelyVisibleItemPosition < 0) {
                        return
                    }
                    preIndex = findFirstCompletelyVisibleItemPosition
                    selectIndex = findFirstCompletelyVisibleItemPosition
                    setIndicatorSelect(findFirstCompletelyVisibleItemPosition)
                }
            }
        })
        // Default indicator: 10x2 dp bars with a 5 dp left margin, in a group centred at the
        // bottom with a 10 dp margin on every side.
        setIndicateGravity({
            it.setBackgroundResource(R.drawable.bg_page_item)
            val layoutParams = it.layoutParams as RadioGroup.LayoutParams
            layoutParams.width = dp2px(10f)
            layoutParams.height = dp2px(2f)
            layoutParams.leftMargin = dp2px(5f)
        }, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, dp2px(10f))
    }

    // Sets the group's gravity inside this vertical layout, plus an optional equal margin on all
    // four sides, then shows the group. The builder applies only to buttons created later, so
    // existing buttons keep their old style.
    fun setIndicateGravity(build: (RadioButton) -> Unit, gravity: Int = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, groupMargin: Int? = null) {
        val layoutParams = radioGroup.layoutParams as LinearLayout.LayoutParams
        layoutParams.gravity = gravity
        if (groupMargin != null) {
            layoutParams.setMargins(groupMargin, groupMargin, groupMargin, groupMargin)
        }
        radioGroup.visibility = View.VISIBLE
        radioButtonBuild = build
    }

    private var selectIndex = 0

    // Only count-changing events are handled; range changes and moves leave the number of buttons
    // as it is.
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            resetIndicator()

        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            resetIndicator()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            resetIndicator()
        }
    }

    // Brings the number of buttons in line with the item count and renumbers their tags. For
    // example, 5 buttons and 3 items removes the first two buttons, and the rest are tagged 0, 1
    // and 2.
    private fun resetIndicator() {
        if (radioButtonBuild == null) {
            return
        }
        val itemCount = myAdapter?.itemCount
        if (itemCount == null || itemCount <= 0) {
            radioGroup.removeAllViews()
            return
        }
        if (radioGroup.childCount > itemCount) {
            val count = radioGroup.childCount - itemCount
            repeat(count) {
                radioGroup.removeView(radioGroup.getChildAt(0))
            }
        } else if (radioGroup.childCount < itemCount) {
            val count = itemCount - radioGroup.childCount
            repeat(count) {
                val radioButton = RadioButton(context)
                // The button is added before the builder runs, so its layoutParams are already
                // RadioGroup.LayoutParams when the builder casts them.
                radioGroup.addView(radioButton)
                // With the radio circle removed, the background set by the builder is the only
                // thing drawn.
                radioButton.buttonDrawable = null
                radioButtonBuild?.invoke(radioButton)
            }
        }
        // Tags are renumbered after every resize so that a page index finds its button through
        // findViewWithTag.
        radioGroup.children.forEachIndexed { index, view ->
            view.tag = index
        }
    }

    fun setIndicatorSelect(index: Int) {

        if (radioButtonBuild == null) {
            return
        }
        // Clicking a button in a RadioGroup checks it and unchecks the others; an index with no
        // matching tag does nothing.
        radioGroup.findViewWithTag<RadioButton>(index)?.performClick()

    }


    fun setAdapt(adapt: BasePageAdapter<*>) {
        // Detaches the observer from the previous adapter so its changes no longer resize this
        // indicator.
        myAdapter?.unregisterAdapterDataObserver(dataObserver)
        myAdapter = adapt
        recycleView.adapter = myAdapter
        adapt.registerAdapterDataObserver(dataObserver)
        pagerSnapHelper.attachToRecyclerView(recycleView)
        // Registering an observer does not report items already present, so the indicator is built
        // here.
        resetIndicator()
    }


}
