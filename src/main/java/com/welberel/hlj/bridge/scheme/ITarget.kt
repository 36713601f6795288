package com.welberel.hlj.bridge.scheme

/**
 * 跳转接口、要跳转到的Activity继承此接口
 */
interface ITarget
