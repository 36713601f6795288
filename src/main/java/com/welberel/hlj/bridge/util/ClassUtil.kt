/*
 * Finds a view model class among the generic type arguments of an object's direct superclass,
 * returning the first argument assignable to AndroidViewModel.
 */
package com.welberel.hlj.bridge.util

import androidx.lifecycle.AndroidViewModel
import java.lang.reflect.ParameterizedType

object ClassUtil {

    /**
     * 获取ViewModel
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getViewModel(obj: Any): Class<T>? {

        val viewModel =
            getGenericClass<T>(obj.javaClass, AndroidViewModel::class.java)

        // A class declared as Base<MainViewModel, Binding> yields MainViewModel; an argument of
        // AndroidViewModel itself yields null, the same as no match.
        return if (viewModel == null || viewModel == AndroidViewModel::class.java) {
            null
        } else {
            viewModel
        }
    }


    @Suppress("UNCHECKED_CAST")
    private fun <T> getGenericClass(kClass: Class<*>, filterClass: Class<*>): Class<T>? {

        // Only the immediate superclass is inspected, so a non-generic direct superclass finds
        // nothing.
        val superclass = kClass.genericSuperclass

        if (superclass != null && superclass is ParameterizedType) {
            for (type in superclass.actualTypeArguments) {
                val clazz: Class<T> = type as Class<T>
                if (filterClass.isAssignableFrom(clazz)) {
                    return clazz
                }
            }
        }

        return null
    }


}
