package com.welberel.hlj.cloud.publisher.domain

/**
 * A choice of a picker or filter: what it shows and the code sent for it.
 */
class KeyValue(val name: String, val code: String)
