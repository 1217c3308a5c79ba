/*
 * Shows a web page in Compose under an app toolbar, and routes special links, page events and
 * JavaScript calls back into the app. WebViewBrowser picks a toolbar layout from BrowserMode and
 * wires its back, close, share, help and refresh buttons to one WebViewNavigator. It then passes
 * that navigator and the same view model to WebViewScreen. WebViewScreen owns the WebView: it
 * tracks loading, keeps saved WebView state and the last URL across recreation, and passes events
 * from the page's "appInterface" object to the view model. It sends the result of an intent-sender
 * launch back to the page through userAuthenticated.
 */
package com.bravaren.android.jupiter.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.model.AlertDialogUiModel
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewNavigator
import com.google.accompanist.web.WebViewState
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import com.bravaren.android.jupiter.base.R
import com.bravaren.core.domain.provider.BuildConfigProvider
import com.bravaren.core.domain.utils.KoinProperties
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.LuxToolbarTitle
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.utils.ActivityHelper
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.webview.JavaScriptEventListener
import com.squareup.moshi.Moshi
import org.json.JSONObject
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel
import timber.log.Timber

/**
 * Shares one navigator and one view model with WebViewScreen, so toolbar actions act on the page
 * shown below and see its order confirmation event; bottomSheetProvider has no default but only
 * the help button uses it.
 */
@Composable
fun WebViewBrowser(
    url: String,
    title: String? = null,
    mode: BrowserMode = BrowserMode.WITH_REFRESH_BUTTON,
    onBack: (() -> Unit)? = null,
    onNavigate: (String?) -> Unit = {},
    javaScriptEventListeners: List<JavaScriptEventListener> = emptyList(),
    bypassDeeplinkHandling: Boolean = false,
    viewModel: WebViewScreenViewModel = getViewModel(),
    activityHelper: ActivityHelper = get(),
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    val mContext = LocalContext.current
    val navigator = rememberWebViewNavigator()
    // Closing first hands any order confirmation event the view model holds to every listener,
    // then calls onBack; when onBack is null, closing only notifies listeners.
    val onExit = {
        viewModel.orderConfirmationEvent?.let { event ->
            javaScriptEventListeners.forEach { it.onOrderConfirmed(event) }
        }

        if (onBack != null) {
            onBack()
        }
    }
    // Back walks the page history first and exits only when there is nothing left, so listeners
    // hear about the order only when the user leaves the first page.
    val onBackInternal: () -> Unit = {
        if (navigator.canGoBack) {
            navigator.navigateBack()
        } else {
            onExit()
        }
    }
    val onReload: () -> Unit = { navigator.reload() }

    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        when (mode) {
            // The cross shows when there is page history or an onBack, and pressing it exits at
            // once, skipping any page history.
            BrowserMode.WITH_CLOSE_WITH_SHARE -> {
                LuxToolbar(
                    startComposable = {
                        if (navigator.canGoBack || onBack != null) {
                            Button.IconButton(R.drawable.ic_cross, onClick = onExit)
                        }
                    },
                    contentComposable = { title?.let { LuxToolbarTitle(it) } },
                    endComposable = {
                        Button.IconButton(R.drawable.ic_share, onClick = { activityHelper.share(url) })
                    }
                )
            }
            // In help mode the back arrow appears only with page history, while the cross on the
            // end is always present.
            BrowserMode.WITH_CLOSE_WITH_HELP -> {
                LuxToolbar(
                    startComposable = {
                        if (navigator.canGoBack) {
                            Button.IconButton(R.drawable.ic_back, onClick = onBackInternal)
                        }
                    },
                    contentComposable = { title?.let { LuxToolbarTitle(it) } },
                    endComposable = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            TextButton(
                                onClick = { viewModel.onHelpClicked(bottomSheetProvider, mContext) },
                                content = ComposableSingletonsWebViewScreenKt.`lambda-1`
                            )

                            Button.IconButton(R.drawable.ic_cross, onClick = onExit)
                        }
                    }
                )
            }
            else -> {
                LuxToolbar(
                    startComposable = {
                        when {
                            // A modal shows the back arrow only with page history, even when
                            // onBack is set, because its end cross already closes it; the other
                            // modes also show back when only onBack exists.
                            mode == BrowserMode.AS_MODAL -> if (navigator.canGoBack) {
                                Button.IconButton(R.drawable.ic_back, onClick = onBackInternal)
                            }
                            navigator.canGoBack || onBack != null -> Button.IconButton(R.drawable.ic_back, onClick = onBackInternal)
                        }
                    },
                    contentComposable = {
                        title?.let {
                            if (mode == BrowserMode.AS_MODAL) {
                                // A modal centres its title across the full toolbar width; the
                                // other modes keep the toolbar's default title placement.
                                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    LuxToolbarTitle(it)
                                }
                            } else {
                                LuxToolbarTitle(it)
                            }
                        }
                    },
                    endComposable = {
                        if (mode == BrowserMode.WITH_REFRESH_BUTTON) {
                            // Only WITH_REFRESH_BUTTON gets a refresh button here; any other mode
                            // that reaches this branch, apart from AS_MODAL, has no end button.
                            Button.IconButton(R.drawable.ic_refresh, onClick = onReload)
                        } else if (mode == BrowserMode.AS_MODAL) {
                            Button.IconButton(R.drawable.ic_cross) {
                                onExit()
                            }
                        }
                    }
                )
            }
        }

        // weight(1f) gives the page all the height left under the toolbar.
        WebViewScreen(
            url = url,
            modifier = Modifier.weight(1f),
            navigator = navigator,
            onNavigate = onNavigate,
            javaScriptEventListeners = javaScriptEventListeners,
            bypassDeeplinkHandling = bypassDeeplinkHandling,
            viewModel = viewModel
        )
    }
}

/**
 * Every dependency defaults from Koin. onNavigate fires on every history update, including
 * reloads, while onPageStarted and onPageFinished mirror the client's callbacks.
 */
@Composable
fun WebViewScreen(
    url: String,
    modifier: Modifier = Modifier,
    navigator: WebViewNavigator = rememberWebViewNavigator(),
    onNavigate: (String?) -> Unit = {},
    onPageStarted: (String?) -> Unit = {},
    onPageFinished: (String?) -> Unit = {},
    javaScriptEventListeners: List<JavaScriptEventListener> = emptyList(),
    bypassDeeplinkHandling: Boolean = false,
    viewModel: WebViewScreenViewModel = getViewModel(),
    userAgent: String = get<BuildConfigProvider>().userAgent,
    context: Context = get(),
    cookieManager: CookieManager = get(),
    koinProperties: KoinProperties = get(),
    moshi: Moshi = get(),
    luxNavController: LuxNavController = get()
) {
    Box() {
        // Starts as true so the spinner shows before the first page callback arrives.
        var isLoading by remember { mutableStateOf(true) }
        // Kept only with plain remember, so it is null until onCreated runs; the launcher result
        // uses it to call back into the page.
        var storedWebView by remember {
            mutableStateOf<WebView?>(null)
        }
        // Survives configuration changes. onDispose fills it with the WebView's saved state, and
        // onCreated uses it once and clears it.
        var bundle by rememberSaveable {
            mutableStateOf<Bundle?>(null)
        }
        // Only the first url is taken, because the initializer runs once. After a dispose it holds
        // the last page URL, so a recreated screen reopens where the user was, and later changes
        // to url do not reset it.
        var webUrl by rememberSaveable {
            mutableStateOf(url)
        }

        val webViewState: WebViewState = rememberWebViewState(webUrl)

        // RESULT_OK sends the view model's current token to the page; any other result code sends
        // null, which reaches the page as undefined.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            logger.d(result.toString())

            if (result.resultCode == Activity.RESULT_OK) {
                storedWebView?.userAuthenticated(viewModel.token.value)
            } else {
                storedWebView?.userAuthenticated(null)
            }
        }
        // Remembered with no keys, so the client keeps the callbacks, flags and dependencies from
        // the first composition, and later values passed in are not seen.
        val client = remember {
            object : AccompanistWebViewClient() {
                override fun onPageStarted(
                    view: WebView,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(view, url, favicon)
                    // Set on every page start, including redirects, so the spinner comes back for
                    // each navigation.
                    isLoading = true
                    logger.d("Loading webview: $url")
                    onPageStarted(url)
                }

                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
                    // Hides the spinner as soon as the new content first paints, which can happen
                    // before onPageFinished.
                    if (isLoading) isLoading = false
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    isLoading = false
                    onPageFinished(url)
                }

                override fun onReceivedHttpAuthRequest(
                    view: WebView?,
                    handler: HttpAuthHandler?,
                    host: String?,
                    realm: String?
                ) {
                    // Only an exact host match gets the configured portal credentials; if
                    // portalUrl's host is h, a request for a subdomain of h still goes to the
                    // default handling.
                    if (host != null && host == Uri.parse(koinProperties.portalUrl).host) {
                        handler?.proceed(koinProperties.portalUsername, koinProperties.portalPassword)
                    } else {
                        super.onReceivedHttpAuthRequest(view, handler, host, realm)
                    }
                }

                override fun doUpdateVisitedHistory(
                    view: WebView,
                    url: String?,
                    isReload: Boolean
                ) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                    onNavigate(url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // A URL with one of these prefixes is sent to an outside app. The bare
                    // "bravaren" prefix has no colon, so it matches any URL that begins with those
                    // letters.
                    return when {
                        (request?.url?.toString() ?: "").let {
                            it.startsWith("tel:") || it.startsWith("mailto:") || it.startsWith("market:") ||
                                it.startsWith("apaylater:") || it.startsWith("bravaren") || it.startsWith("fb-messenger:") || it.startsWith("whatsapp:")
                        } -> {
                            val requestUrl = request?.url?.toString() ?: ""
                            try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl)).apply {
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    // WhatsApp and Messenger links are pinned to their app
                                    // package; if that app is missing, startActivity throws and
                                    // the catch below handles it.
                                    getPackageName(requestUrl)?.let { `package` = it }
                                }
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                // A failure on the app's own prefix stays silent; for any other
                                // scheme the view model reports that no activity was found and the
                                // error is logged.
                                if (!requestUrl.startsWith("bravaren")) {
                                    viewModel.deeplinkActivityNotFound()
                                    Timber.e(e)
                                }
                            }
                            // Returns true even when the launch failed, so the WebView never tries
                            // to load these schemes itself.
                            true
                        }

                        (request?.url != null) && bypassDeeplinkHandling.not() && luxNavController.canHandleDeepLink(request.url) -> {
                            // Reached only when deep link handling is not bypassed and the nav
                            // controller accepts the URL; the current page URL goes along with it,
                            // and the WebView does not load the link.
                            viewModel.handleDeepLink(request.url, view?.url)
                            true
                        }

                        else -> {
                            // Every other URL falls back to the base client.
                            super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                }
            }
        }
        val dialog = viewModel.dialog.collectWhenStarted().value
        if (dialog != null) {
            // Dismissing from outside the dialog runs the same action as its single button.
            Dialog(onDismissRequest = { dialog.button.onClick(Unit) }) {
                Surface {
                    AlertDialogContent(alertDialogModel = dialog)
                }
            }
        }
        // With captureBackPresses off, the WebView composable adds no back handler of its own, so
        // in-page back goes only through the navigator actions above.
        WebView(
            state = webViewState,
            modifier = modifier.fillMaxSize(),
            navigator = navigator,
            captureBackPresses = false,
            onCreated = { webView ->
                if (bundle != null) {
                    // Cleared after use, so a later creation in the same composition does not
                    // restore stale state.
                    webView.restoreState(bundle!!)
                    bundle = null
                } else {
                    // Only a fresh creation, with no saved bundle, wipes web storage, and
                    // WebStorage is shared by all of the app's WebViews; a restored view keeps its
                    // storage.
                    WebStorage.getInstance().deleteAllData()
                }
                cookieManager.setAcceptCookie(true)
                cookieManager.setAcceptThirdPartyCookies(webView, true)

                with(webView) {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    settings.loadsImagesAutomatically = true
                    // JavaScript must be on for the page to call the appInterface object, and DOM
                    // storage must be on for the page's local storage.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // Replaces the whole default user agent string with the value from
                    // BuildConfigProvider.
                    settings.userAgentString = userAgent
                    webView.addNativeJsInterfaces(
                        JsToAndroidInterface(
                            { event ->
                                viewModel.handleJavascriptEvent(event, javaScriptEventListeners, context, launcher, moshi)
                            },
                            moshi
                        )
                    )
                    // Stored only after setup, so the launcher result finds a configured view.
                    storedWebView = webView
                }
            },
            onDispose = {
                bundle = Bundle().also { b ->
                    it.saveState(b)
                }
                webUrl = it.url ?: webUrl
            },
            client = client
        )

        if (isLoading) ShowLoading()
    }
}

/**
 * Body of the web view's alert: optional title, the message and the single button, which also
 * closes the dialog through its own action.
 */
@Composable
private fun AlertDialogContent(alertDialogModel: AlertDialogUiModel) {
    Column(modifier = Modifier.padding(24.dp)) {
        alertDialogModel.title?.let {
            Text(text = it, style = MaterialTheme.typography.h6)
            Spacer(modifier = Modifier.height(8.dp))
        }
        Text(text = alertDialogModel.message)
        Spacer(modifier = Modifier.height(16.dp))
        TextButton(
            onClick = { alertDialogModel.button.onClick(Unit) },
            modifier = Modifier.align(Alignment.End)
        ) { Text(text = alertDialogModel.button.text) }
    }
}

/**
 * Any other prefix returns null, which leaves the intent without a package, so Android picks the
 * handling app.
 */
private fun getPackageName(requestUrl: String): String? =
    when {
        requestUrl.startsWith("whatsapp:") -> "com.whatsapp"
        requestUrl.startsWith("fb-messenger:") -> "com.facebook.orca"
        else -> null
    }

/**
 * The page reaches the bridge under this name as a global object.
 */
private const val NATIVE_LOGIN_JS_INTERFACE_NAME = "appInterface"

/**
 * Tag for this file's debug logs of launcher results and page loads.
 */
private val logger = Timber.tag("WebView")

private fun WebView.addNativeJsInterfaces(
    jsLoginInterface: JsToAndroidInterface
) {
    // Posted to the view's queue, so the interface is added after onCreated returns rather than
    // during setup.
    post {
        addJavascriptInterface(jsLoginInterface, NATIVE_LOGIN_JS_INTERFACE_NAME)
    }
}

/**
 * Calls the page's global userAuthenticated function and ignores its return value; a null token is
 * passed as undefined.
 */
fun WebView.userAuthenticated(token: String?) {
    if (token == null) {
        evaluateJavascript("userAuthenticated(undefined)") {}
    } else {
        // Quote the token as a JS string literal so it cannot break out of the call
        evaluateJavascript("userAuthenticated(${JSONObject.quote(token)})") {}
    }
}
