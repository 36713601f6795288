/*
 * StandIn lazily starts one StandInServer for the JVM, and the @BeforeClass hook publishes its
 * baseUrl as hlj.baseUrl before a test class runs. Before each test, the base class clears
 * leftover activity tracking, resets the server's data and rebuilds the Retrofit APIs cached in
 * the service objects. After each test it deletes the saved user. Tests drive the main looper with
 * waitUntil, sign in with login and capture navigation with recordJumps.
 */
package com.welberel.hlj.cloud

import android.app.Activity
import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.welberel.hlj.bridge.scheme.IJumperTarget
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.audiovisual.manager.AudiovisualService
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.shortvideo.manager.ShortVideoService
import com.welberel.hlj.cloud.user.api.IndexVolunteerService
import com.welberel.hlj.cloud.user.api.LoginService
import com.welberel.hlj.cloud.user.api.OtherService
import com.welberel.hlj.cloud.user.api.TeamVolunteerService
import com.welberel.hlj.cloud.user.api.UserService
import com.welberel.hlj.cloud.user.api.VolunteerService
import com.welberel.hlj.net.RetrofitInstance
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.StandInServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * The stand-in server of the test run, started once; the setting hlj.baseUrl points the app at it.
 */
object StandIn {
    /**
     * The delegate starts the server on first access only, so every test class in the JVM shares
     * one instance.
     */
    val server: StandInServer by lazy { StandInServer().start() }
}

/**
 * Base of the app's tests: the app runs under Robolectric against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAppAtStandIn() {
            // Reading StandIn.server here triggers the lazy start, so the URL exists before any
            // test of the class uses the app.
            System.setProperty("hlj.baseUrl", StandIn.server.baseUrl)
        }
    }

    val server: StandInServer get() = StandIn.server

    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

    /**
     * Runs the main looper until [done] holds, while the app's requests go to the stand-in; the
     * looper's clock moves on with the time waited, so animations and delayed work go on too.
     */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // The deadline is in wall-clock time, while the looper's clock advances 10 ms per round.
        // With the default of 10000 ms that is at most about 500 rounds of idling plus a 10 ms
        // sleep.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting")
            // The real sleep gives work on other threads, such as network responses, time to post
            // back to the looper.
            Thread.sleep(10)
        }
    }

    /** The Jumper routes taken, as "name(arg, ...)", once [recordJumps] ran. */
    val jumps = mutableListOf<String>()

    /**
     * Makes Jumper record the routes the app takes instead of opening the screens.
     */
    fun recordJumps() {
        // The proxy answers every IJumperTarget call. Object's own methods get fixed answers so
        // that logging or comparing the proxy records nothing.
        val recorder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IJumperTarget::class.java)) { _, method, args ->
            when (method.name) {
                "hashCode" -> 0
                "equals" -> false
                "toString" -> "jumps"
                else -> {
                    // Arguments are joined through toString, so a call with act01 is recorded as
                    // startActivityDetailActivity(act01). A call with no arguments receives null
                    // args, and orEmpty turns that into an empty list.
                    jumps += method.name + "(" + args.orEmpty().joinToString(", ") + ")"
                    null
                }
            }
        }
        Jumper.setTarget(recorder as IJumperTarget)
    }

    /**
     * Signs in as a user of the stand-in's seed data, as LoginActivity saves a user.
     */
    fun login(phone: String = "13800000001"): UserInfoBean {
        // first() throws NoSuchElementException when no seed row has that phone, which fails the
        // test at once.
        val row = server.store.match(CommonRoutes.USERS, "phone" to phone).first()
        val user = Gson().fromJson(row, UserInfoBean::class.java)
        UserManger.saveUser(app, user)
        return user
    }

    /**
     * TaskUtils starts screens from the last activity the app saw, which may be left over from an
     * earlier test (the lifecycle callback is static): a throwaway activity made and destroyed
     * clears it, so this test's screens start from its own application. The same for the
     * activities that AndroidUtilCode follows (ActivityUtils.startActivity starts from the top one).
     */
    @Before
    fun forgetEarlierScreens() {
        Robolectric.buildActivity(Activity::class.java).setup().destroy()
        Utils.init(app)
    }

    /**
     * Each test starts from the stand-in's seed data. The services that are objects make their
     * Retrofit API once; each test has an app of its own with a new Retrofit (and cookie jar), so
     * the APIs made for an earlier test are made anew.
     */
    @Before
    fun freshServerAndServices() {
        server.reset()
        listOf(OtherService, LoginService, UserService, VolunteerService, TeamVolunteerService, IndexVolunteerService, AudiovisualService, ShortVideoService).forEach { service ->
            service.javaClass.declaredFields.filter { Lazy::class.java.isAssignableFrom(it.type) }.forEach { field ->
                field.isAccessible = true
                // Reading value forces each lazy. Only a value that is a java.lang.reflect.Proxy,
                // which is what Retrofit's create returns, gets replaced.
                val lazy = field.get(service) as Lazy<*>
                val api = lazy.value
                // The new API is written into _value, the private field that Kotlin's default lazy
                // keeps its value in. interfaces[0] is the API interface that the old proxy
                // implemented.
                if (api is Proxy) lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
                    .set(lazy, RetrofitInstance.instance.create(api.javaClass.interfaces[0]))
            }
        }
    }

    @After
    fun signOut() {
        // Runs after every test, so a login never carries into the next one.
        UserManger.deleteUser(app)
    }
}
