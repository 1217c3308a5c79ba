package com.bravaren.start

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsProperties.HorizontalScrollAxisRange
import androidx.compose.ui.semantics.SemanticsProperties.VerticalScrollAxisRange
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import com.bravaren.android.jupiter.app.feature.main.MainActivity
import com.bravaren.android.jupiter.push.LuxFirebaseMessagingService
import com.bravaren.core.domain.utils.WebUriBuilder
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.firebase.messaging.RemoteMessage
import com.shawnlin.numberpicker.NumberPicker
import com.stripe.android.model.parsers.PaymentIntentJsonParser
import com.stripe.android.payments.paymentlauncher.InternalPaymentResult
import java.io.File
import java.time.LocalDate
import kotlin.concurrent.thread
import kotlinx.coroutines.test.StandardTestDispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The start: runs the real MainApplication and MainActivity under Robolectric (the app's host here) against the
 * backend stand-in, and drives it with a plain-text script (see README, "Start"). After each step it prints the
 * visible texts and saves a PNG screenshot to target/start/. Run it with
 * `mvn -B test -Dtest=StartApp -Dstart.script=start/sign-up.txt`.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication::class, qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {

    // The app's effects run as on a phone: queued, and run in order on the main thread as its clock moves (the rule
    // keeps a TestDispatcher of the effect context and puts its own in place of any other dispatcher).
    @get:Rule
    val compose = createEmptyComposeRule(effectContext = StandardTestDispatcher())

    private lateinit var activity: ActivityController<out ComponentActivity>
    /** The app's activities under the top one ([activity]), bottom first; the request codes that tops started for a result answer. */
    private val below = mutableListOf<ActivityController<out ComponentActivity>>()
    private val asked = mutableMapOf<ActivityController<*>, Int>()
    private val senders = mutableSetOf<Any>()
    private val notes = mutableListOf<String>()
    private val notified = mutableSetOf<Notification>()

    @Test
    fun run() {
        val script = File(System.getProperty("start.script") ?: "start/sign-up.txt").readLines()
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        println("backend stand-in: ${StandInApplication.backend?.baseUrl()}")
        // -Dstart.log=true: the app's log (android.util.Log) goes to the console as well
        if (System.getProperty("start.log") == "true") ShadowLog.stream = System.out
        var failure: Throwable? = null
        try {
            launch(null)
            report(0, "start", out)
            script.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEachIndexed { i, line ->
                var step = line
                val failed = runCatching { step = resolve(line); perform(step) }.exceptionOrNull()
                val unreported = runCatching { report(i + 1, step, out) }.exceptionOrNull()
                (failed ?: unreported)?.let { throw AssertionError("step ${i + 1} ($step) failed: ${it.message}", it) }
            }
        } catch (t: Throwable) {
            failure = t
            throw t
        } finally {
            // an error while stopping comes after the step's own failure, not in its place
            runCatching { close(); StandInApplication.stop() }.exceptionOrNull()?.let { e ->
                if (failure == null) throw e
                println("stopping the app failed as well: $e")
                failure.addSuppressed(e)
            }
        }
    }

    private fun launch(link: String?) {
        activity = Robolectric.buildActivity(MainActivity::class.java, link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }).setup()
        settle(2000)
    }

    private fun close() {
        if (::activity.isInitialized) (below + activity).reversed().forEach { end(it) }
        below.clear()
    }

    /**
     * `{emailcode}`, `{smscode}`, `{resetlink}`: what the stand-in last sent, as a person reads it in a mail or SMS;
     * `{velocitycode}`: the code Velocity's sign-in page (the shown web view's) hands back to the app's redirect.
     */
    private fun resolve(step: String) = Regex("""\{(emailcode|smscode|resetlink|velocitycode)\}""").replace(step) { m ->
        val backend = StandInApplication.backend!!
        when (m.groupValues[1]) {
            "emailcode" -> backend.lastEmailVerificationCode()
            "smscode" -> backend.lastOtpCode()
            "velocitycode" -> velocityCode()
            else -> backend.lastResetPasswordToken()?.let { GlobalContext.get().get<WebUriBuilder>().build("reset-password/$it") }
        } ?: error("the stand-in has sent no ${m.value} yet")
    }

    private fun perform(step: String) {
        val verb = step.substringBefore(' ')
        // "tap Continue #2": the second match from the top of the screen
        val nth = Regex("""\s+#(\d+)$""").find(step)?.groupValues?.get(1)?.toInt() ?: 1
        val arg = step.substringAfter(' ', "").replace(Regex("""\s+#\d+$"""), "")
        when (verb) {
            "tap" -> if (arg.startsWith("notification ")) tapNotification(arg.substringAfter(' ')) else tap(arg, nth)
            "type" -> arg.substringBefore('=').trim().let { field ->
                find(nth, hasSetTextAction() and named(field))
                    .performTextReplacement(arg.substringAfter('=').trim())
            }
            "scroll" -> scroll(arg)
            "swipe" -> swipe(arg.substringBefore(' '), arg.substringAfter(' ', ""))
            "pick" -> LocalDate.parse(arg).let {
                (ShadowDialog.getLatestDialog() as DatePickerDialog).updateDate(it.year, it.monthValue - 1, it.dayOfMonth)
            }
            "back" -> (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as? OnBackPressedDispatcherOwner ?: activity.get())
                .onBackPressedDispatcher.onBackPressed()
            "link" -> arrive(Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setClass(activity.get(), MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            "relaunch" -> close().also { StandInApplication.relaunch() }.also { launch(arg.ifEmpty { null }) }
            "push" -> push(arg)
            "set" -> setWheel(arg.toInt())
            "result" -> result(arg)
            "page" -> page(arg)
            "wait" -> Unit
            else -> error("unknown step: $step")
        }
        settle(if (verb == "wait") (arg.toDouble() * 1000).toLong() else 1500)
        afterStep(verb)
    }

    /**
     * What the phone does after a step: starts the app's own activities that the app started (the others stay listed as
     * started), closes a finished top activity and returns to the one below; after a relaunch, notes the launcher entry
     * that the home screen shows (MainActivity or its Christmas alias).
     */
    private fun afterStep(verb: String) {
        val app = RuntimeEnvironment.getApplication()
        while (shadowOf(app).peekNextStartedActivity()?.let { own(it) } != null) arrive(shadowOf(app).nextStartedActivity).also { settle(1500) }
        while (activity.get().isFinishing && below.isNotEmpty()) {
            val done = activity.also { activity = below.removeLast() }
            val result = shadowOf(done.get()).let { it.resultCode to it.resultIntent }
            end(done)
            notes += "-> closed: ${done.get().javaClass.simpleName}, back to ${activity.get().javaClass.simpleName}"
            activity.get().window.decorView.visibility = View.VISIBLE
            activity.restart()
            asked.remove(done)?.let { shadowOf(activity.get()).callOnActivityResult(it, result.first, result.second) }
            activity.resume()
            settle(1500)
        }
        if (verb == "relaunch") notes += "launcher entry: " + app.packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0).joinToString { it.activityInfo.name.substringAfterLast('.') }
    }

    /**
     * The app's own activity that the intent starts (an alias's target), as the system resolves it; null for other apps'
     * (and the libraries' screens that stand for them here, Stripe's confirmation and Google's sign-in: not in the manifest).
     */
    private fun own(intent: Intent): ActivityInfo? {
        val app = RuntimeEnvironment.getApplication()
        val pm = app.packageManager
        val entry = intent.component ?: pm.resolveActivity(intent, 0)?.activityInfo?.let { ComponentName(it.packageName, it.name) }
        if (entry?.packageName != app.packageName) return null
        val info = runCatching { pm.getActivityInfo(entry, PackageManager.MATCH_DISABLED_COMPONENTS) }.getOrNull() ?: return null
        return pm.getActivityInfo(ComponentName(app, info.targetActivity ?: info.name), PackageManager.MATCH_DISABLED_COMPONENTS)
    }

    /**
     * The intent reaches the app's activity as the system hands it over: a cleared task ends the task's activities; a
     * singleTask activity in the task gets it as a new intent (the ones above it end); else a new activity goes on top.
     */
    private fun arrive(intent: Intent) {
        val info = own(intent)!!
        val type = Class.forName(info.name).asSubclass(ComponentActivity::class.java)
        val task = below + activity
        val single = task.lastOrNull { type.isInstance(it.get()) && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            task.reversed().forEach { end(it) }
            below.clear()
        } else if (single != null) {
            while (activity !== single) end(activity).also { activity = below.removeLast() }
            notes += "-> new intent: ${type.simpleName}"
            single.newIntent(intent)
            if (!single.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                single.get().window.decorView.visibility = View.VISIBLE
                single.restart().resume()
            }
            return
        } else {
            activity.pause().stop().get().window.decorView.visibility = View.INVISIBLE
            below += activity
        }
        val from = below.lastOrNull()
        notes += "-> opened: ${type.simpleName}"
        activity = Robolectric.buildActivity(type, intent).setup()
        from?.let { shadowOf(it.get()).lastIntentSenderRequest }?.takeIf { senders.add(it) }?.let { asked[activity] = it.requestCode }
    }

    /** An activity ends: paused, stopped and destroyed as far as it has not been. */
    private fun end(c: ActivityController<out ComponentActivity>) {
        val state = c.get().lifecycle.currentState
        if (state.isAtLeast(Lifecycle.State.RESUMED)) c.pause()
        if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop()
        if (state.isAtLeast(Lifecycle.State.CREATED)) c.destroy()
    }

    /** A posted notification with the text tapped in the shade: its content intent sent as the system does (a new task), an auto-cancel one removed. */
    private fun tapNotification(text: String) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
        val posted = manager.activeNotifications.firstOrNull { n ->
            listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).any { n.notification.extras.getCharSequence(it)?.contains(text) == true }
        } ?: error("no notification shows $text")
        // the system starts it in a new task (its caller is no activity); the host's PendingIntent.send can't add that flag
        RuntimeEnvironment.getApplication().startActivity(Intent(shadowOf(posted.notification.contentIntent).savedIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        if (posted.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) manager.cancel(posted.tag, posted.id)
    }

    /** The number wheel that shows (a NumberPicker, e.g. in a dialog) turned to the value: as a finger's turn, its listener hears it. */
    private fun setWheel(value: Int) {
        val wheel = shownViews().filterIsInstance<NumberPicker>().firstOrNull() ?: error("no number wheel shows")
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(wheel, value, true)
    }

    /**
     * The nth placed node from the top that matches, exact matches first; scrolled into view where it sits in a
     * scrolling list. Nodes that a lazy list composed but did not place are left out.
     */
    private fun find(nth: Int, vararg matchers: SemanticsMatcher): SemanticsNodeInteraction {
        val node = matchers.firstNotNullOfOrNull { m ->
            val all = compose.onAllNodes(m)
            val nodes = all.fetchSemanticsNodes()
            nodes.filter { it.layoutInfo.isPlaced }.sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
                .getOrNull(nth - 1)?.let { all[nodes.indexOf(it)] }
        } ?: error("nothing on the screen matches ${matchers.last().description} (#$nth)")
        bringIntoView(node)
        return node
    }

    /**
     * The lists that hold the node scroll it into view, as a finger does: sideways until it is whole, up or down until
     * it is clear of the list's edges (where bars lie over a list), as far as the lists go.
     */
    private fun bringIntoView(node: SemanticsNodeInteraction) = repeat(5) {
        val n = node.fetchSemanticsNode()
        val r = androidx.compose.ui.geometry.Rect(n.positionInRoot, n.size.toSize())
        fun centre(lo: Float, hi: Float, viewLo: Float, viewHi: Float, edge: Float) =
            if (lo < viewLo + edge || hi > viewHi - edge) (lo + hi - viewLo - viewHi) / 2 else 0f
        val (list, by) = generateSequence(n.parent) { it.parent }.filter { SemanticsActions.ScrollBy in it.config }.map { list ->
            val v = list.boundsInRoot
            list to Offset(if (HorizontalScrollAxisRange in list.config) centre(r.left, r.right, v.left, v.right, 0f) else 0f,
                if (VerticalScrollAxisRange in list.config) centre(r.top, r.bottom, v.top, v.bottom, v.height * 0.15f) else 0f)
        }.firstOrNull { it.second != Offset.Zero } ?: return
        compose.onNode(byId(list.id)).performSemanticsAction(SemanticsActions.ScrollBy) { it(by.x, by.y) }
        settle(400)
        if (node.fetchSemanticsNode().positionInRoot == n.positionInRoot) return
    }

    /**
     * A finger's touch: a dialog's button by its text, `@x,y` a place on the screen (dp), else the centre of the node
     * with that text or content description (of the checkbox or radio button in the row of a label that is not
     * clickable itself), whatever lies over it.
     */
    private fun tap(arg: String, nth: Int) {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        dialog?.let { buttonIn(it, arg) }?.let { it.performClick(); return }
        val at = Regex("""@(\d+),(\d+)""").matchEntire(arg)
        if (at != null) {
            val density = activity.get().resources.displayMetrics.density
            val root = compose.onAllNodes(isRoot()).fetchSemanticsNodes().maxBy { it.size.width * it.size.height }
            return touch(root, Offset(at.groupValues[1].toFloat(), at.groupValues[2].toFloat()) * density)
        }
        val node = find(nth, named(arg, part = false), named(arg)).let { toggleOf(it) ?: it }.fetchSemanticsNode()
        touch(rootOf(node), node.boundsInRoot.center)
    }

    private fun rootOf(node: SemanticsNode) = generateSequence(node) { it.parent }.last()

    private fun byId(id: Int) = SemanticsMatcher("node $id") { it.id == id }

    private fun named(text: String, part: Boolean = true) =
        hasText(text, substring = part) or hasContentDescription(text, substring = part)

    private fun buttonIn(view: View, text: String): View? =
        if (view is TextView && view.isClickable && view.isShown && view.text.toString().equals(text, ignoreCase = true)) view
        else (view as? ViewGroup)?.children?.firstNotNullOfOrNull { buttonIn(it, text) }

    /** Touches the root at [at] (its own pixels) and notes the clickable node on top there, the one that takes it. */
    private fun touch(root: SemanticsNode, at: Offset) {
        val taker = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .lastOrNull { it.layoutInfo.isPlaced && it.boundsInRoot.contains(at) && rootOf(it).id == root.id }
        val dp = at / activity.get().resources.displayMetrics.density
        val name = taker?.let { texts(it).joinToString(" ").ifEmpty { "a node with no text" } } ?: "nothing clickable"
        notes += "touch at ${dp.x.toInt()},${dp.y.toInt()} dp taken by: $name"
        compose.onNode(byId(root.id), useUnmergedTree = true).performTouchInput { click(at) }
    }

    /** For a label that is not clickable itself: the checkbox, switch or radio button in its row. */
    private fun toggleOf(label: SemanticsNodeInteraction): SemanticsNodeInteraction? {
        val node = label.fetchSemanticsNode()
        if (SemanticsActions.OnClick in node.config) return null
        val row = node.boundsInRoot
        val all = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState) or
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))
        val index = all.fetchSemanticsNodes().indexOfFirst { it.layoutInfo.isPlaced && it.boundsInRoot.center.y in row.top..row.bottom }
        return if (index < 0) null else all[index]
    }

    /**
     * The list that holds the text scrolls, most of a screen at a time, until the text shows (vertical lists first, so
     * that a carousel is not run through; at most 30 pages, as a list can be endless).
     */
    private fun scroll(text: String) {
        val target = named(text)
        fun shown() = compose.onAllNodes(target).fetchSemanticsNodes().any { it.layoutInfo.isPlaced }
        val lists = compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().sortedBy { VerticalScrollAxisRange !in it.config }
        for (list in lists) runCatching {
            val axis = if (VerticalScrollAxisRange in list.config) VerticalScrollAxisRange else HorizontalScrollAxisRange
            val node = compose.onNode(byId(list.id))
            repeat(30) {
                if (shown()) return find(1, target).let { }
                val before = node.fetchSemanticsNode().config[axis].value()
                node.performSemanticsAction(SemanticsActions.ScrollBy) {
                    if (axis == VerticalScrollAxisRange) it(0f, list.size.height * 0.8f) else it(list.size.width * 0.8f, 0f)
                }
                settle(500)
                if (node.fetchSemanticsNode().config[axis].value() == before) return@runCatching
            }
        }
        find(1, target)
    }

    /** A pager or carousel swiped sideways (or up or down): the one that holds the text, else the first from the top. */
    private fun swipe(direction: String, text: String) {
        val vertical = direction == "up" || direction == "down"
        val at = text.takeIf { it.isNotEmpty() }?.let { find(1, named(it)) }
        val centre = at?.fetchSemanticsNode()?.boundsInRoot?.center
        val pagers = compose.onAllNodes(SemanticsMatcher.keyIsDefined(if (vertical) VerticalScrollAxisRange else HorizontalScrollAxisRange))
        val nodes = pagers.fetchSemanticsNodes()
        val pager = nodes.filter { it.layoutInfo.isPlaced && (centre == null || it.boundsInRoot.contains(centre)) }
            .minByOrNull { it.size.width * it.size.height }?.let { pagers[nodes.indexOf(it)] }
        (pager ?: at ?: error("nothing on the screen swipes sideways"))
            .performTouchInput { when (direction) { "left" -> swipeLeft(); "right" -> swipeRight(); "up" -> swipeUp(); else -> swipeDown() } }
    }

    /** A data message (`key=value ...`) handed to the app's FirebaseMessagingService, off the main thread as the push service does. */
    private fun push(data: String) {
        val message = RemoteMessage.Builder("start@fcm.googleapis.com")
            .setData(Regex("""(\S+?)=(.*?)(?=\s+\S+=|$)""").findAll(data).associate { it.groupValues[1] to it.groupValues[2] }).build()
        val service = Robolectric.buildService(LuxFirebaseMessagingService::class.java).create()
        thread { service.get().onMessageReceived(message) }.join(10_000)
        service.destroy()
    }

    /**
     * The other app's screen the app last started for a result answers as that app would (`ok [e-mail]` or `cancel`):
     * Stripe's confirmation with a confirmed payment intent still processing (the stand-in never takes the payment),
     * Google's sign-in with the account and the ID token the stand-in's Google sign-in issues.
     */
    private fun result(arg: String) {
        val shadow = shadowOf(activity.get())
        val asked = shadow.nextStartedActivityForResult ?: error("no other app's screen waits") // the host's list: the latest first
        val ok = arg.startsWith("ok")
        val name = asked.intent.component?.className.orEmpty()
        val data = when {
            name.startsWith("com.stripe") -> Intent().putExtra("extra_args", if (!ok) InternalPaymentResult.Canceled else
                InternalPaymentResult.Completed(PaymentIntentJsonParser().parse(JSONObject(mapOf("id" to "pi_start", "object" to "payment_intent",
                    "status" to "processing", "payment_method_types" to listOf("card"), "livemode" to false)))!!))
            ok -> arg.substringAfter(' ', "ada.google@example.com").let { email ->
                Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa("g-${email.hashCode()}", StandInApplication.backend!!.googleIdToken(email),
                    email, "Ada Lovelace", "Ada", "Lovelace", null, System.currentTimeMillis() / 1000 + 3600, email, emptySet<Scope>()))
            }
            else -> null
        }
        notes += "result ${if (ok) "ok" else "cancel"} to ${describe(asked.intent)}"
        shadow.receiveResult(asked.intent, if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
    }

    /** The web view on top: pages do not load in this host, so its engine's part is done by the steps below. */
    private fun shownWebView(): WebView = shownViews().filterIsInstance<WebView>().lastOrNull { it.isShown } ?: error("no web page shows")

    /** The windows on the screen: the activity's, then those above it (dialogs, pop-ups). */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }

    /** Every view of the shown windows, a window's views level by level. */
    private fun shownViews(): List<View> = windows().filter { it.isShown }
        .flatMap { generateSequence(listOf(it)) { l -> l.flatMap { v -> (v as? ViewGroup)?.children.orEmpty() }.ifEmpty { null } }.flatten() }

    /**
     * `page finished`: the shown page's load ends (its WebViewClient's onPageFinished); `page call <name>.<method>
     * <argument>`: the page's script calls the app's JavaScript interface, on a thread of its own as the engine does.
     */
    private fun page(arg: String) {
        val web = shownWebView()
        if (arg == "finished") return shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        val (target, argument) = arg.removePrefix("call ").split(' ', limit = 2)
        val js = shadowOf(web).getJavascriptInterface(target.substringBefore('.')) ?: error("no interface ${target.substringBefore('.')}")
        thread { js.javaClass.methods.first { it.name == target.substringAfter('.') }.invoke(js, argument) }.join(10_000)
    }

    /** What the browser gets from the shown sign-in page: the stand-in's redirect carries the code it issued. */
    private fun velocityCode() = OkHttpClient.Builder().followRedirects(false).build()
        .newCall(Request.Builder().url(shadowOf(shownWebView()).lastLoadedUrl).build()).execute()
        .use { Uri.parse(it.header("Location")).getQueryParameter("code") }

    /** Lets time pass: the app's network calls run on real threads, its UI on the paused main looper. */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25))
            compose.mainClock.advanceTimeBy(25)
        }
    }

    private fun report(n: Int, step: String, out: File) {
        println("---- step $n: $step")
        notes.forEach { println("  $it") }
        notes.clear()
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { root ->
            texts(root).distinct().forEach { println("  $it") }
        }
        // the activity's window, then the windows above it (dialogs, pop-ups) placed by their layout parameters
        val screen = activity.get().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        windows().filter { it !== screen && it.isShown }.forEach { view ->
            val params = view.layoutParams as? WindowManager.LayoutParams ?: return@forEach
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val frame = Rect()
            Gravity.apply(params.gravity, view.width, view.height, Rect(0, 0, bitmap.width, bitmap.height), params.x, params.y, frame)
            canvas.save()
            canvas.translate(frame.left.toFloat(), frame.top.toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        // what the app handed to the phone: activities it started for other apps, notifications it posted
        val app = RuntimeEnvironment.getApplication()
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("  -> started: ${describe(it)}") }
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.filter { notified.add(it) }.forEach {
            println("  -> notification: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: " +
                "${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
        File(out, "step-%02d.png".format(n)).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(node: SemanticsNode): List<String> {
        val own = listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")?.replace('\n', ' '),
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" },
            node.config.getOrNull(SemanticsProperties.ToggleableState)?.let { if (it == ToggleableState.On) "[x]" else "[ ]" },
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
        ).filter { it.isNotBlank() }
        return own + node.children.flatMap { texts(it) }
    }

    @Suppress("DEPRECATION")
    private fun describe(intent: Intent): String =
        intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { "chooser: ${describe(it)}" }
            ?: (listOfNotNull(intent.action, intent.dataString, intent.type, intent.component?.className) + intent.categories.orEmpty() +
                intent.extras?.keySet().orEmpty().map { "$it=${intent.extras!!.get(it).let { v -> (v as? Array<*>)?.contentToString() ?: v }}" })
                .joinToString(" ")
}
