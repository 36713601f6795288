/*
 * Feeds a banner carousel with audiovisual items. onCreateHolder inflates a page that fills the
 * banner and wraps it in BannerViewHolder, which looks up the poster and icon views once.
 * onBindView sets the poster height from its width, loads h5Img through loadFillet and picks an
 * icon from resType. The Context given to the constructor is used only for inflation.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadFillet
import com.welberel.hlj.cloud.publisher.domain.AudiovisualSpaceBean
import com.youth.banner.adapter.BannerAdapter

class AudiovisualSpaceAdapter(
    val context: Context,
    list: ArrayList<AudiovisualSpaceBean>
) : BannerAdapter<AudiovisualSpaceBean, AudiovisualSpaceAdapter.BannerViewHolder>(list) {

    override fun onCreateHolder(viewGroup: ViewGroup?, viewType: Int): BannerViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_audiovisual_space_image, viewGroup,
                false)
        // Replaces the layout params from inflation so that each banner page fills the whole
        // banner in both directions.
        view.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return BannerViewHolder(view)
    }

    override fun onBindView(
        viewHolder: BannerViewHolder?,
        data: AudiovisualSpaceBean?,
        pos: Int,
        size: Int
    ) {
        viewHolder?.let {
            val layoutParams = it.ivPoster.layoutParams
            // Keeps a 262:148 width-to-height ratio using integer math. For example, a width of
            // 524 gives 524 * 148 / 262 = 296. The width is read from the layout params, not from
            // a measured width.
            val height = layoutParams.width * 148 / 262
            layoutParams.height = height
            it.ivPoster.layoutParams = layoutParams
            it.ivPoster.loadFillet(data?.h5Img, 4f.dp2px())
            // AUDIO and AUDIOCOLL get the music icon. Any other type, including a null data or a
            // null resType, gets the play icon.
            when (data?.resType) {
                "AUDIO", "AUDIOCOLL" -> {
                    it.ivIcon.setImageResource(R.mipmap.ic_audio_muisc)
                }
                else -> {
                    it.ivIcon.setImageResource(R.mipmap.play)
                }
            }

        }
    }

    /**
     * Holds the poster and icon views found once at creation so that onBindView can reach them
     * without another lookup.
     */
    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View
        val ivPoster: ImageView
        val ivIcon: ImageView

        init {
            this.view = view
            ivPoster = view.findViewById(R.id.iv_poster)
            ivIcon = view.findViewById(R.id.iv_icon)
        }
    }

}
