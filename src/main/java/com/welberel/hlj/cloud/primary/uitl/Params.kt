/*
 * Holds the starting page, page size and a mutable, nullable extra value used by initPageLoader.
 */
package com.welberel.hlj.cloud.primary.uitl

open class Params<P>(val initPage: Int, val size: Int, var extra: P?)
