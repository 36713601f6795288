/*
 * Plain row holder; the adapter looks up its child views on each bind.
 */
package com.welberel.hlj.cloud.shortvideo.view.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CommentViewHolder(view: View) : RecyclerView.ViewHolder(
    view
)
