package com.bravaren.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.bravaren.android.jupiter.app.feature.main.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The start: runs the real MainApplication and MainActivity under Robolectric (the app's host here) against the
 * backend stand-in, and drives it with a plain-text script (see README, "Start"). After each step it prints the
 * visible texts and saves a PNG screenshot to target/start/. Run it with
 * `mvn -B test -Dtest=StartApp -Dstart.script=start/sign-up.txt`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication::class, qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: ActivityController<MainActivity>

    @Test
    fun run() {
        val script = File(System.getProperty("start.script") ?: "start/sign-up.txt").readLines()
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        println("backend stand-in: ${StandInApplication.backend?.baseUrl()}")
        // -Dstart.log=true: the app's log (android.util.Log) goes to the console as well
        if (System.getProperty("start.log") == "true") ShadowLog.stream = System.out
        try {
            activity = Robolectric.buildActivity(MainActivity::class.java).setup()
            settle(2000)
            report(0, "start", out)
            script.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEachIndexed { i, step ->
                val failure = runCatching { perform(step) }.exceptionOrNull()
                report(i + 1, step, out)
                if (failure != null) throw AssertionError("step ${i + 1} ($step) failed: ${failure.message}", failure)
            }
        } finally {
            if (::activity.isInitialized) activity.pause().stop().destroy()
            stopKoin()
            StandInApplication.backend?.shutdown()
        }
    }

    private fun perform(step: String) {
        val verb = step.substringBefore(' ')
        // "tap Continue #2": the second match from the top of the screen
        val nth = Regex("""\s+#(\d+)$""").find(step)?.groupValues?.get(1)?.toInt() ?: 1
        val arg = step.substringAfter(' ', "").replace(Regex("""\s+#\d+$"""), "")
        when (verb) {
            "tap" -> find(nth, hasText(arg) or hasContentDescription(arg), hasText(arg, substring = true) or
                hasContentDescription(arg, substring = true)).let { checkboxOf(it) ?: it }.performClick()
            "type" -> arg.substringBefore('=').trim().let { field ->
                find(nth, hasSetTextAction() and (hasText(field, substring = true) or hasContentDescription(field, substring = true)))
                    .performTextReplacement(arg.substringAfter('=').trim())
            }
            "back" -> activity.get().onBackPressedDispatcher.onBackPressed()
            "link" -> activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
            "wait" -> Unit
            else -> error("unknown step: $step")
        }
        settle(if (verb == "wait") (arg.toDouble() * 1000).toLong() else 1500)
    }

    /**
     * The nth node from the top that matches, exact matches first; scrolled into view where it sits in a scrolling
     * list.
     */
    private fun find(nth: Int, vararg matchers: SemanticsMatcher): SemanticsNodeInteraction {
        val node = matchers.firstNotNullOfOrNull { m ->
            val all = compose.onAllNodes(m)
            val nodes = all.fetchSemanticsNodes()
            nodes.sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left })).getOrNull(nth - 1)
                ?.let { all[nodes.indexOf(it)] }
        } ?: error("nothing on the screen matches ${matchers.last().description} (#$nth)")
        try { node.performScrollTo() } catch (_: AssertionError) { }
        return node
    }

    /** For a label that is not clickable itself: the checkbox or switch in its row. */
    private fun checkboxOf(label: SemanticsNodeInteraction): SemanticsNodeInteraction? {
        val node = label.fetchSemanticsNode()
        if (SemanticsActions.OnClick in node.config) return null
        val row = node.boundsInRoot
        val all = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState))
        val index = all.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in row.top..row.bottom }
        return if (index < 0) null else all[index]
    }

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
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { root ->
            texts(root).distinct().forEach { println("  $it") }
        }
        // the activity's window, then the windows above it (dialogs, pop-ups) placed by their layout parameters
        val screen = activity.get().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        val windows = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }
        windows.filter { it !== screen && it.isShown }.forEach { view ->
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
}
