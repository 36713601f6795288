/*
 * A tab item that inflates a title, an icon and an indicator bar and reads their look from XML
 * attributes once in init. After that, every selected-state change swaps the icon, the text color
 * and the indicator visibility. State changes go through the overridden setSelected (or
 * isSelected), which also passes the state to the three children. setImageDrawable and the text
 * members only change what later renders or state changes use.
 */
package com.welberel.hlj.cloud.publisher.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setInVisibility
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R

class TabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Resolved lazily on first access; init inflates the layout before any of these is read, so
     * the lookups find the inflated children.
     */
    private val ivIcon: ImageView by lazy { findViewById(R.id.iv_icon) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_title) }
    private val vIndicator: View by lazy { findViewById(R.id.v_indicator) }

    /**
     * 选中文字颜色
     */
    private var selectColor = -1
    private var unSelectColor = -1

    /**
     * 是否展示小图标
     */
    private var isShowImage = true
    private var indicatorColor = -1 //指示器颜色
    private var imageSize = 0 //图片大小
    private var selectImage: Drawable? = null //选中图标
    private var unSelectImage: Drawable? = null //未选中图标
    private var hasIndicator = false //是否有底部指示器
    /**
     * Only consulted when hasIndicator is set: true makes the tab start selected, and false leaves
     * the indicator invisible while it still takes up space.
     */
    private var isShowIndicator = false

    init {
        LayoutInflater.from(context).inflate(R.layout.item_tab_view, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.TabView)
        val title = array.getText(R.styleable.TabView_tv_text)
        selectColor = array.getColor(
            R.styleable.TabView_tv_select_color, resources.getColor(R.color.color_35796D)
        )
        unSelectColor = array.getColor(
            R.styleable.TabView_tv_un_select_color, resources.getColor(R.color.black)
        )
        isShowImage = array.getBoolean(R.styleable.TabView_tv_show_icon, true)
        // Treated as dp and applied to both width and height only when positive; for example, 24
        // makes the icon dp2px(24) square, while 0 keeps the layout's own size.
        imageSize = array.getInt(R.styleable.TabView_tv_icon_size, 0)
        selectImage = array.getDrawable(R.styleable.TabView_tv_select_icon)
        unSelectImage = array.getDrawable(R.styleable.TabView_tv_un_select_icon)
        hasIndicator = array.getBoolean(R.styleable.TabView_tv_need_select, false)
        isShowIndicator = array.getBoolean(R.styleable.TabView_tv_show_select, false)
        indicatorColor = array.getColor(
            R.styleable.TabView_tv_select_color, resources.getColor(R.color.color_35796D)
        )
        tvTitle.text = title
        if (isShowImage) {
            ivIcon.setVisibility()
            if (imageSize > 0) {
                val layoutParams = ivIcon.layoutParams
                layoutParams.height = dp2px(imageSize)
                layoutParams.width = dp2px(imageSize)
                ivIcon.layoutParams = layoutParams
            }
            // The unselected icon is shown first; setSelected may replace it right after this if
            // the tab starts selected.
            unSelectImage?.let { setImage(it) }

        } else {
            ivIcon.setGone()
        }
        if (hasIndicator) {
            if (isShowIndicator) {
                // This goes through the overridden setSelected, so the selected icon, color and
                // indicator are applied here; otherwise the title keeps the layout's text color
                // until the first setSelected call.
                isSelected = true
            } else {
                vIndicator.setInVisibility()
            }
        } else {
            vIndicator.setGone()
        }
        gravity = Gravity.CENTER
        clipChildren = false

        array.recycle()
    }

    /**
     * 设置文本
     */
    fun setText(text: String) {
        tvTitle.text = text
    }

    var text: CharSequence?
        get() = tvTitle.text
        set(value) {
            tvTitle.text = value
        }

    /**
     * 设置图片
     */
    fun setImageDrawable(select: Drawable?, unSelect: Drawable?) {
        this.selectImage = select
        this.unSelectImage = unSelect
    }

    private fun setImage(res: Drawable) {
        ivIcon.setImageDrawable(res)
    }


    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        tvTitle.isSelected = selected
        ivIcon.isSelected = selected
        vIndicator.isSelected = selected

        // A null drawable for the new state leaves the current icon in place, and the indicator
        // toggles between visible and invisible only when hasIndicator is set, so a gone indicator
        // stays gone.
        if (selected) {
            selectImage?.let { setImage(it) }
            tvTitle.setTextColor(selectColor)
            if (hasIndicator)
                vIndicator.setVisibility()
        } else {
            unSelectImage?.let { setImage(it) }
            tvTitle.setTextColor(unSelectColor)
            if (hasIndicator) vIndicator.setInVisibility()
        }

    }


}
