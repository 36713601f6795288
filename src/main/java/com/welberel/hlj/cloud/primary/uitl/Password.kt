/*
 * Encrypts a string with an RSA public key supplied as Base64 of X.509 key bytes, using PKCS#1
 * v1.5 padding, and returns the ciphertext as Base64 without line breaks; the one-argument form
 * uses the built-in key.
 */
package com.welberel.hlj.cloud.primary.uitl

import android.util.Base64
import com.welberel.hlj.bridge.log.Logger
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object Password {

    private const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCBSpQFo7ADdItCiXgoB3T502OeTES9rkj8/0U9C7uKf3+57MEdzzQg90JSls3foS96ayL65miNn8nKARM4MTsSkJE9kVOXG6/8T1lMJFpG40jg+zljUtmcc7Qt8ivqwwpiGj0YCiQ0SpFcNGhvUYSC4UMC+lPqjWaXRHYNoBzDwwIDAQAB"

    fun encrypt(text: String, key: String): String {
        Logger.v("pubKey:$key")
        val keyBytes = Base64.decode(key, Base64.NO_WRAP)
        val keyFactory = KeyFactory.getInstance("RSA")
        val keySpec = X509EncodedKeySpec(keyBytes)
        val publicKey = keyFactory.generatePublic(keySpec)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // Uses the platform default charset, so the bytes depend on the device setting; with
        // PKCS#1 padding, input longer than the key's byte length minus 11 makes doFinal throw.
        val bytes = text.toByteArray(Charset.defaultCharset())
        val encodeText = Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP)
        Logger.v("outText:$encodeText")
        return encodeText
    }

    fun encrypt(text: String): String = Password.encrypt(text, PUBLIC_KEY)
}
