/*
 * Holds one recorded position. The setter returns the bean, so calls can be chained.
 */
package com.welberel.hlj.cloud.primary.play

class FloatingPlayRecordBean {
    private var recordPos: Int = 0

    fun getRecordPos(): Int {
        return recordPos
    }

    fun setRecordPos(recordPos: Int): FloatingPlayRecordBean {
        this.recordPos = recordPos
        return this
    }
}
