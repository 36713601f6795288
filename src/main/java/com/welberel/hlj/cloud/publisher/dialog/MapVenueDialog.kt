/*
 * A dialog 80% of the screen wide that shows one venue's name, address, phone, description and
 * banner. It has a close icon and a link that opens the venue's reservation page in a web view.
 * The nested builder inflates the layout, binds the VenueBean fields and the click listeners, then
 * sets the content, so each create call returns a new, fully wired dialog.
 */
package com.welberel.hlj.cloud.publisher.dialog

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.LayoutInflater

import com.welberel.hlj.bridge.base.BridgeActivity
import com.welberel.hlj.bridge.dialog.BaseDialog
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadFillet
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.publisher.domain.VenueBean

/**
 * 地图场馆信息弹窗
 */
class MapVenueDialog(
    context: BridgeActivity,
    theme: Int = R.style.TipDialog,
) : BaseDialog(
    context, theme,
    width = (ScreenUtils.getScreenWidth(context) * 0.8).toInt()
) {

    init {
        // Tapping outside does not close it; the builder wires the close icon to dismiss.
        setCanceledOnTouchOutside(false)
    }


    class CustomBuilder(
        private val mContext: BridgeActivity,
        private val bean:VenueBean,
        private val layoutId: Int= R.layout.dialog_map_venue,
    ) {

        fun create(): MapVenueDialog {
            val tipDialog = MapVenueDialog(mContext)
            val context = tipDialog.context
            val layout = LinearLayout(context)
            LayoutInflater.from(context).inflate(
                layoutId,
                layout,
                true
            )
            val tvName = layout.findViewById<TextView>(R.id.tv_name)
            val ivBanner = layout.findViewById<ImageView>(R.id.iv_banner)
            val ivClose = layout.findViewById<ImageView>(R.id.iv_close)
            val tvAddress = layout.findViewById<TextView>(R.id.tv_address)
            val tvPhone = layout.findViewById<TextView>(R.id.tv_connect_way)
            val tvDesc = layout.findViewById<TextView>(R.id.tv_desc)
            val tvLook = layout.findViewById<TextView>(R.id.tv_look)
            tvName.setStr(bean.resName)
            tvAddress.setStr(bean.address)
            tvPhone.setStr(bean.phone)
            tvDesc.setStr(bean.introduction)
            ivBanner.loadFillet(bean.resourcePath,dp2px(4f))
            // The banner spans the dialog width minus 20dp at a 16:9 ratio. On a 1080px screen
            // where 20dp is 60px, that is 864 - 60 = 804px wide and 804 * 9 / 16 = 452px high.
            val imgWidth = (ScreenUtils.getScreenWidth(mContext) * 0.8 - dp2px(20f)).toInt()
            ivBanner.layoutParams.width = imgWidth
            ivBanner.layoutParams.height = imgWidth * 9 / 16
            //关闭弹窗
            ivClose.setOnClickListener {
                tipDialog.dismiss()
            }
            //查看场馆
            tvLook.setOnClickListener {
                // The venue id is appended as the resId query parameter of the h5 page path.
                Jumper.startWebViewActivity(HttpUrls.h5Url+"pages/venueNav/reserve?resId=${bean.resId}")
            }
            //加入布局
            tipDialog.setContentView(layout)
            return tipDialog
        }

    }

}
