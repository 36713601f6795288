/*
 * A GradientDrawable configured from styled attributes, with fill, stroke and corner radii taken
 * from XML and scaled through dp2px. Views call fromAttributeSet once, then use the setters to
 * change colors. The setters remember the stroke width and colors so that state changes can
 * re-resolve the stroke. When the radius-adjust flag is on, onBoundsChange recomputes the corner
 * radius from the size on every bounds change.
 */
package com.welberel.hlj.bridge.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.welberel.hlj.bridge.R
import com.welberel.hlj.bridge.util.dp2px

class ViewDrawable : GradientDrawable() {

    private var mFillColors: ColorStateList? = null
    private var mStrokeWidth: Int = 0
    private var mStrokeColors: ColorStateList? = null

    /**
     * Starts true, but fromAttributeSet always overwrites it, so only instances built directly
     * keep this default.
     */
    private var mRadiusAdjustBounds = true

    companion object {
        /**
         * 获取ViewDrawable对象
         */
        fun fromAttributeSet(
            context: Context, attrs: AttributeSet?, defStyleAttr: Int,
        ): ViewDrawable {
            val a =
                context.obtainStyledAttributes(attrs, R.styleable.ViewDrawable, defStyleAttr, 0)

            val backgroundColor =
                a.getColorStateList(R.styleable.ViewDrawable_ui_backgroundColor)
            val borderColor =
                a.getColorStateList(R.styleable.ViewDrawable_ui_borderColor)
            val borderWidth = a.getInt(R.styleable.ViewDrawable_ui_borderWidth, 0)
            val adjustBounds =
                a.getBoolean(R.styleable.ViewDrawable_ui_isRadiusAdjustBounds, false)

            val radius = a.getInt(R.styleable.ViewDrawable_ui_radius, 0)
            val radiusTopLeft = a.getInt(R.styleable.ViewDrawable_ui_radiusTopLeft, 0)
            val radiusTopRight = a.getInt(R.styleable.ViewDrawable_ui_radiusTopRight, 0)
            val radiusBottomLeft = a.getInt(R.styleable.ViewDrawable_ui_radiusBottomLeft, 0)
            val radiusBottomRight = a.getInt(R.styleable.ViewDrawable_ui_radiusBottomRight, 0)


            a.recycle()

            val drawable = ViewDrawable()
            if (backgroundColor != null) {
                drawable.setBgData(backgroundColor)
            }
            if (borderColor != null) {
                drawable.setStrokeData(dp2px(borderWidth), borderColor)
            }

            var isRadiusAdjustBounds = false

            // Any positive per-corner value switches to per-corner radii and the single radius is
            // ignored; e.g. radiusTopLeft=8 with the rest 0 rounds only the top-left corner.
            if (radiusTopLeft > 0 ||
                radiusTopRight > 0 ||
                radiusBottomLeft > 0 ||
                radiusBottomRight > 0
            ) {
                // GradientDrawable takes an x and y radius per corner in the order top-left,
                // top-right, bottom-right, bottom-left, hence each value appears twice and
                // bottom-right precedes bottom-left.
                drawable.cornerRadii = floatArrayOf(
                    dp2px(radiusTopLeft.toFloat()).toFloat(),
                    dp2px(radiusTopLeft.toFloat()).toFloat(),
                    dp2px(radiusTopRight.toFloat()).toFloat(),
                    dp2px(radiusTopRight.toFloat()).toFloat(),
                    dp2px(radiusBottomRight.toFloat()).toFloat(),
                    dp2px(radiusBottomRight.toFloat()).toFloat(),
                    dp2px(radiusBottomLeft.toFloat()).toFloat(),
                    dp2px(radiusBottomLeft.toFloat()).toFloat()
                )
            } else {
                drawable.cornerRadius = dp2px(radius).toFloat()
                // 未指定圆角时才按尺寸自动调整圆角
                isRadiusAdjustBounds = radius <= 0 && adjustBounds
            }
            drawable.setIsRadiusAdjustBounds(isRadiusAdjustBounds)
            return drawable
        }
    }


    fun setBgData(
        color: ColorStateList,
    ) {
        super.setColor(color)
    }

    /**
     * Width and colors are stored so setStrokeColors can reuse the width and onStateChange can
     * re-resolve the color.
     */
    fun setStrokeData(
        width: Int, colors: ColorStateList,
    ) {
        mStrokeWidth = width
        mStrokeColors = colors
        super.setStroke(mStrokeWidth, mStrokeColors)
    }

    fun getStrokeWidth(): Int {
        return mStrokeWidth
    }

    fun setStrokeColors(colors: ColorStateList) {
        setStrokeData(width = mStrokeWidth, colors = colors)
    }

    fun setIsRadiusAdjustBounds(isRadiusAdjustBounds: Boolean) {
        mRadiusAdjustBounds = isRadiusAdjustBounds
    }


    /**
     * After the base class updates, the stroke is resolved to one color for the new state, falling
     * back to 0 when the list has no match, and true is returned whenever stroke colors exist so
     * the drawable redraws.
     */
    override fun onStateChange(stateSet: IntArray): Boolean {
        var invalidateSelf = super.onStateChange(stateSet)
        if (mFillColors != null) {
            setColor(mFillColors!!.getColorForState(stateSet, 0))
            invalidateSelf = true
        }
        return if (mStrokeColors == null) {
            invalidateSelf
        } else {
            val stroke = mStrokeColors!!.getColorForState(stateSet, 0)
            setStroke(mStrokeWidth, stroke)
            true
        }
    }

    override fun isStateful(): Boolean {
        return (mFillColors != null && mFillColors!!.isStateful)
                || (mStrokeColors != null && mStrokeColors!!.isStateful) || super.isStateful()
    }

    override fun onBoundsChange(r: Rect?) {
        super.onBoundsChange(r)

        if (r == null) {
            return
        }

        // Half the shorter side makes the ends fully round; e.g. bounds of 200x80 give a radius of
        // 40, a pill shape, with integer division dropping any remainder.
        if (mRadiusAdjustBounds) {
            setCornerRadius((Math.min(r.width(), r.height()) / 2).toFloat())
        }
    }
}
