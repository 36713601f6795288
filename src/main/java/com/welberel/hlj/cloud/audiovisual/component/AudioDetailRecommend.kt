/*
 * A recommendation strip built on a paged recycler view. setData wraps the caller's list in
 * RvPageAdapter with two records per page, and each record is passed with an ItemView wrapper to
 * the caller's bind lambda. Clicks return only the record, and init styles the page indicator
 * once, after inflation.
 */
package com.welberel.hlj.cloud.audiovisual.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter
import com.welberel.hlj.cloud.primary.rv.RecyclerPageView
import java.util.ArrayList

class AudioDetailRecommend @JvmOverloads constructor(
    context: Context,var attrs: AttributeSet?=null,
) : FrameLayout(context,attrs) {
    private val page: RecyclerPageView by lazy {
        findViewById(R.id.rv_page)
    }

    /**
     * Thin helper over one inflated item view; each setter looks up its child by id in root on
     * every call.
     */
    class ItemView(private val root: View){
        fun image(url: String) {
            root.findViewById<ImageView>(R.id.iv_image).loadRoundedCorners(url, 4F.dp2px(), 4F.dp2px())
        }

        fun name(text: CharSequence) {
            root.findViewById<TextView>(R.id.tv_name).text = text
        }

        fun listen(amount: Int) {
            // Counts under 10000 are shown as they are. Larger ones are divided by 10000 with
            // integer truncation and suffixed, so 25999 becomes "2万".
            root.findViewById<TextView>(R.id.tv_listen).text =(if(amount<10000){
                amount.toString()
            }else{
                (amount/10000).toString()+"万"
            })
        }
    }

    open class RvPageAdapter<T>(private val data: ArrayList<T>, private val pageCount: Int, private val bindView:(data: T, view: ItemView)->Unit) : BasePageAdapter<T>(data, pageCount) {
        /**
         * Counts every item view this adapter has inflated across all createItem calls, not per
         * page.
         */
        private var viewCount = 0
        override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
            // With more than one record per page, the item is a horizontal row of pageCount
            // inflated layouts; otherwise a single layout is inflated.
            if(pageCount>1){
                return LinearLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    orientation = LinearLayout.HORIZONTAL
                    removeAllViews()
                    for (i in 0 until pageCount){
                        val view = LayoutInflater.from(context).inflate(R.layout.item_audio_detail_recommend, this, false)
                        // Only attach as many item views as there are records in total
                        if(viewCount<data.size){
                            addView(view)
                        }
                        // Inflating with this row as parent yields LinearLayout params, which the
                        // cast relies on; only the first slot gets a 12dp end margin.
                        view.layoutParams = (view.layoutParams as LinearLayout.LayoutParams).apply {
                            marginEnd=if(i==0){
                                12F.dp2px()
                            } else{
                                0
                            }
                        }
                        // With 3 records and 2 per page, the first call attaches views at counts 0
                        // and 1, and the second attaches only the view at count 2.
                        viewCount++
                    }
                }
            }
            return inflater.inflate(R.layout.item_audio_detail_recommend, parent, false)
        }

        /**
         * Forwards to the caller's lambda with a new ItemView around the whole item view.
         */
        override fun bindView(position: Int, itemView: View, record: T) =bindView(record, ItemView(itemView))
    }

    init {
        View.inflate(context, R.layout.view_audio_detail_recommend, this)
        page.setIndicateGravity({
            it.setBackgroundResource(R.drawable.bg_page_item)
            (it.layoutParams as RadioGroup.LayoutParams).apply {
                width=10F.dp2px()
                height=2F.dp2px()
                leftMargin=5F.dp2px()
            }
        }, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,10F.dp2px())
    }

    fun <T> setData(data: ArrayList<T>, onClick: (data: T)->Unit, execute: (data: T, view: ItemView)->Unit) {
        // The click handler drops the position and passes only the record to onClick.
        RvPageAdapter(data, 2, execute).apply {
            page.setAdapt(this)
            setItemClick { position, record ->
                onClick.invoke(record)
            }
        }
    }
}
