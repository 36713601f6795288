/*
 * Models an outcome as one of two cases so callers must branch; fold maps both to one value, and
 * onLeft and onRight run side effects and return the same object for chaining.
 */
package com.welberel.hlj.net.bean

/**
 * Either a result (Left) or a failure (Right).
 */
sealed class ExtData<out L, out R> {

    data class Left<out L>(val value: L) : ExtData<L, Nothing>()

    data class Right<out R>(val value: R) : ExtData<Nothing, R>()

    fun isLeft(): Boolean = this is Left

    fun isRight(): Boolean = this is Right

    /**
     * Null both for a Right and for a Left whose value is null.
     */
    fun left(): L? = (this as? Left)?.value

    fun right(): R? = (this as? Right)?.value

    inline fun <C> fold(onSuccess: (L) -> C, onFailure: (R) -> C): C = when (this) {
        is Left -> onSuccess(value)
        is Right -> onFailure(value)
    }

    inline fun onLeft(block: (L) -> Unit): ExtData<L, R> {
        if (this is Left) block(value)
        return this
    }

    inline fun onRight(block: (R) -> Unit): ExtData<L, R> {
        if (this is Right) block(value)
        return this
    }
}
