package com.welberel.hlj.cloud.venue.domain

import com.welberel.hlj.cloud.publisher.domain.VenueBean

/**
 * A recommended venue: the venue bean of the lists, which has every field the recommendations use.
 */
typealias RecommendListBean = VenueBean
