package com.welberel.hlj.net

/**
 * Marks a Retrofit interface of the app's API.
 */
interface IService
