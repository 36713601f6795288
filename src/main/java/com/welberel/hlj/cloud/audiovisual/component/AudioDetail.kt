/*
 * Compound view that inflates view_audio_detail into itself and shows an audio item's title, four
 * counters, and like and favorite buttons that require login. The child views are looked up lazily
 * by id, so they resolve only after the inflate in init has run. The click hooks pass the counter
 * TextView rather than the pressed button, which lets the caller update the displayed count after
 * handling the action.
 */
package com.welberel.hlj.cloud.audiovisual.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.manager.UserManger

class AudioDetail constructor(
    context: Context, var attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Each lookup runs on first access. That access must come after View.inflate, as the bg access
     * in init does, or findViewById finds nothing.
     */
    private val bg: ImageView by lazy { findViewById(R.id.bg) }
    private val name: TextView by lazy { findViewById(R.id.name) }
    private val listen: TextView by lazy { findViewById(R.id.listen) }
    private val favorite: TextView by lazy { findViewById(R.id.favorite) }
    private val sharp: TextView by lazy { findViewById(R.id.sharp) }
    private val good: TextView by lazy { findViewById(R.id.good) }
    private val btnGood: View by lazy { findViewById(R.id.btnGood) }
    private val btnFavorite: View by lazy { findViewById(R.id.btnFavorite) }

    init {
        View.inflate(context, R.layout.view_audio_detail, this)
        val radius = dp2px(4F)
        bg.loadRoundedCorners(R.mipmap.bg_audio_detail_bg, radius, radius)
    }

    fun setName(text: CharSequence) {
        this.name.text = text;
    }

    /**
     * Each counter is its Chinese label followed directly by the number. For example, views = 12
     * shows "收听12".
     */
    fun setValue(views: Int, collects: Int, shares: Int, likes: Int) {
        this.listen.text = "收听${views}"
        this.favorite.text = "收藏${collects}"
        this.sharp.text = "分享${shares}"
        this.good.text = "点赞${likes}"
    }

    /**
     * The callback receives the favorite count TextView. When the user is not logged in, the login
     * screen opens instead and the callback is not called.
     */
    fun onClickCollect(click: (View) -> Unit) {
        this.btnFavorite.setOnClickListener { v ->
            if (UserManger.isLogin()) {
                click(this.favorite)
            } else {
                Jumper.startLoginActivity()
            }
        }
    }

    /**
     * Same login gate as onClickCollect, but the callback receives the likes TextView.
     */
    fun onClickLikes(click: (View) -> Unit) {
        this.btnGood.setOnClickListener { v ->
            if (UserManger.isLogin()) {
                click(this.good)
            } else {
                Jumper.startLoginActivity()
            }
        }
    }
}
