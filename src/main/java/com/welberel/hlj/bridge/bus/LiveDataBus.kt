/*
 * Declares an empty class with no members or behaviour.
 */
package com.welberel.hlj.bridge.bus

class LiveDataBus
