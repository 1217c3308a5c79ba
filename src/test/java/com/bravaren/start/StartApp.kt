package com.bravaren.start

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.app.HostedMainApplication
import com.bravaren.android.jupiter.app.feature.main.MainActivity
import com.bravaren.stubs.backend.BackendStandIn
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

/**
 * The start: runs the real MainApplication and MainActivity under Robolectric (the app's host here) against the
 * backend stand-in, and drives it with a plain-text script (see README, "Start"). After each step it prints the
 * visible texts and saves a PNG screenshot to target/start/. Run it with
 * `mvn -B test -Dtest=StartApp -Dstart.script=start/sign-up.txt`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostedMainApplication::class, qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: ActivityController<MainActivity>

    @Test
    fun run() {
        val script = File(System.getProperty("start.script") ?: "start/sign-up.txt").readLines()
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        val backend = BackendStandIn()
        val url = backend.start()
        try {
            // The app reads its API address from the dev settings (custom environment) when its process starts:
            // write the setting, then start the application again, as the host does after that change.
            val app = ApplicationProvider.getApplicationContext<Application>()
            app.getSharedPreferences("dev_settings", Context.MODE_PRIVATE).edit()
                .putString("koinPropertyFileOverride", "custom").putString("apiOverride", url).commit()
            stopKoin()
            app.onCreate()
            activity = Robolectric.buildActivity(MainActivity::class.java).setup()
            settle(2000)
            report(0, "start", out)
            script.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEachIndexed { i, step ->
                perform(step)
                report(i + 1, step, out)
            }
        } finally {
            activity.pause().stop().destroy()
            backend.shutdown()
        }
    }

    private fun perform(step: String) {
        val verb = step.substringBefore(' ')
        val arg = step.substringAfter(' ', "")
        when (verb) {
            "tap" -> compose.onAllNodes(hasText(arg, substring = true) or hasContentDescription(arg, substring = true))
                .onFirst().performClick()
            "type" -> compose.onAllNodes(hasSetTextAction() and hasText(arg.substringBefore('=').trim(), substring = true))
                .onFirst().performTextReplacement(arg.substringAfter('=').trim())
            "back" -> activity.get().onBackPressedDispatcher.onBackPressed()
            "link" -> activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
            "wait" -> Unit
            else -> error("unknown step: $step")
        }
        settle(if (verb == "wait") (arg.toDouble() * 1000).toLong() else 1500)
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
        val view = activity.get().window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(out, "step-%02d.png".format(n)).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(node: SemanticsNode): List<String> {
        val own = listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" },
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
        ).filter { it.isNotBlank() }
        return own + node.children.flatMap { texts(it) }
    }
}
