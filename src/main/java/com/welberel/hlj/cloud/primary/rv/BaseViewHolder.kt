/*
 * Holds a row view together with the view type it was created for. Through LayoutContainer, the
 * view is available as containerView.
 */
package com.welberel.hlj.cloud.primary.rv

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class BaseViewHolder(override val containerView: View, val viewType: Int) : RecyclerView.ViewHolder(containerView), LayoutContainer
