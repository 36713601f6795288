// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

/**
 * Image captchas (one per session) and SMS codes (one per phone and message type). Each new code is
 * printed on the console so a person starting the app can type it.
 */
class Codes {

    private val random = SecureRandom()
    private val captchas = ConcurrentHashMap<String, String>()
    @Volatile
    private var lastCaptcha: String? = null
    private val smsByType = ConcurrentHashMap<String, String>()
    private val smsByPhone = ConcurrentHashMap<String, String>()

    /** Draws a new 4-character code for [session], replacing the old one, and returns it. */
    fun newCaptcha(session: String): String {
        val code = (1..4).map { CAPTCHA_CHARS[random.nextInt(CAPTCHA_CHARS.length)] }.joinToString("")
        captchas[session] = code
        lastCaptcha = code
        StandInServer.log("captcha for session $session: $code")
        return code
    }

    fun captchaOf(session: String): String? = captchas[session]

    fun lastCaptcha(): String? = lastCaptcha

    /** True when [code] matches the captcha of [session], ignoring case; the code stays valid. */
    fun checkCaptcha(session: String, code: String?): Boolean {
        val expected = captchas[session] ?: return false
        return code != null && code.trim().equals(expected, ignoreCase = true)
    }

    /** Issues a new 6-digit code for [phone] and [msgType] and returns it. */
    fun newSms(phone: String, msgType: String): String {
        val code = String.format("%06d", random.nextInt(1_000_000))
        smsByType["$phone|$msgType"] = code
        smsByPhone[phone] = code
        StandInServer.log("SMS code for $phone ($msgType): $code")
        return code
    }

    /** The code sent last to [phone] (for [msgType], if given), or null. */
    fun smsCodeOf(phone: String, msgType: String? = null): String? =
        if (msgType == null) smsByPhone[phone] else smsByType["$phone|$msgType"]

    fun checkSms(phone: String, code: String?, msgType: String? = null): Boolean {
        val expected = smsCodeOf(phone, msgType) ?: return false
        return code != null && code.trim() == expected
    }

    /** [code] drawn as a 100x40 PNG with some noise. */
    fun captchaPng(code: String): ByteArray {
        System.setProperty("java.awt.headless", "true")
        val image = BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.color = Color(0xF2, 0xF4, 0xF8)
        g.fillRect(0, 0, WIDTH, HEIGHT)
        g.stroke = BasicStroke(1.2f)
        repeat(6) {
            g.color = Color(150 + random.nextInt(80), 150 + random.nextInt(80), 150 + random.nextInt(80))
            g.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT))
        }
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 26)
        code.forEachIndexed { i, c ->
            g.color = Color(random.nextInt(110), random.nextInt(110), 60 + random.nextInt(120))
            g.drawString(c.toString(), 10 + i * 22, 29 + random.nextInt(5))
        }
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return out.toByteArray()
    }

    private companion object {
        /** No 0/O, 1/I/L, so a person can read the code back. */
        const val CAPTCHA_CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ"
        const val WIDTH = 100
        const val HEIGHT = 40
    }
}
