/*
 * Provides composable text helpers: coloured status labels, text with underlined tappable link
 * spans, Markdown rendered through commonmark and MDDocument, and a text variant whose height is
 * cut to whole lines. TermsAndConditionsText builds three region-specific links and hands them to
 * TextWithLinks. Tapping one closes the bottom sheet, stores the JSON-encoded url in the web-link
 * destination's bundle, and then navigates there. TextWithLink instead opens its url in an in-app
 * browser resolved from the Koin root scope. That browser is skipped in previews. CoreText depends
 * on the private height-trimming modifier at the end.
 */
package com.bravaren.core.ui.components

import android.net.Uri
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.R
import com.bravaren.core.ui.markdown.MDDocument
import com.bravaren.core.ui.markdown.RichTextMarkdownRenderer
import com.bravaren.core.ui.markdown.SimpleMarkdownRenderer
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.utils.LuxBrowser
import java.util.Locale
import org.commonmark.Extension
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension
import org.commonmark.node.Document
import org.commonmark.parser.Parser
import org.koin.androidx.compose.get
import org.koin.core.context.GlobalContext
import timber.log.Timber

@Composable
fun ErrorText(
        text: String,
        modifier: Modifier = Modifier,
        style: TextStyle = LuxStyle.subscript,
        color: Color = Palette.redDark
) = Text(text = text, color = color, modifier = modifier, style = style)

@Composable
fun SuccessText(
        text: String,
        modifier: Modifier = Modifier,
        style: TextStyle = LuxStyle.subscript,
        color: Color = Palette.greenDark
) = Text(text = text, color = color, modifier = modifier, style = style)

/**
 * The region code is lowercased with Locale.ROOT, so "GB" becomes "gb" whatever the device locale
 * is. Each link text must appear verbatim in fullText, or TextWithLinks leaves it plain and only
 * logs a warning. The view model and nav controller default to Koin lookups.
 */
@Composable
fun TermsAndConditionsText(
        fullText: String,
        modifier: Modifier = Modifier,
        regionCode: String,
        style: TextStyle = LuxStyle.subscriptLite,
        bottomSheetViewModel: BottomSheetViewModel = get(),
        luxNavController: LuxNavController = get()
) =
        TextWithLinks(
                text = fullText,
                links = listOf(
                        LinkUiModel(
                                stringResource(R.string.link_text_terms_conditions),
                                stringResource(R.string.link_url_terms_conditions,
                                        regionCode.lowercase(
                                                Locale.ROOT
                                        ))
                        ),
                        LinkUiModel(
                                stringResource(R.string.link_text_privacy_policy),
                                stringResource(R.string.link_url_privacy_policy,
                                        regionCode.lowercase(
                                                Locale.ROOT
                                        ))
                        ),
                        LinkUiModel(
                                stringResource(R.string.link_text_refund_policy),
                                stringResource(R.string.link_url_refund_policy,
                                        regionCode.lowercase(
                                                Locale.ROOT
                                        ))
                        )
                ),
                modifier = modifier,
                style = style,
                onClick = {
                    bottomSheetViewModel.close()
                    NavigationDestination.WebLink.EnterModal.apply {
                        // The destination's bundle is changed in place, so each tap replaces the
                        // nav_model left by the previous tap before navigating.
                        bundle.remove("nav_model")
                        // Moshi writes the url as a quoted, escaped JSON string, and Uri.encode
                        // then percent-encodes it. As a result, a url containing "/" or "?" passes
                        // through navigation as one argument.
                        bundle.putString(
                                "nav_model",
                                Uri.encode(
                                        luxNavController.moshi.adapter(String::class.java).toJson(it)
                                )
                        )
                    }.run {
                        // Runs only after the bundle holds the new url, because the destination
                        // reads nav_model from it.
                        luxNavController.navigate(this)
                    }
                }
        )

/**
 * Any tap anywhere on the text runs link.onClick and then opens link.url in the app. The tap
 * offset is never checked, so the whole text acts as the link.
 */
@Composable
fun TextWithLink(
        text: AnnotatedString,
        link: LinkUiModel,
        modifier: Modifier,
        style: TextStyle
) {
    // The browser is not resolved in previews
    val browser: LuxBrowser? =
            if (!LocalInspectionMode.current) remember {
                // Wrapped in remember so the root-scope lookup happens once when the composable
                // enters composition, not on every recomposition.
                GlobalContext.get().scopeRegistry.rootScope.get()
            } else null

    buildAnnotatedString {
        // Only the first occurrence is styled. For example, text "Read the terms" with link
        // "terms" gives startIndex 9 and endIndex 14.
        val startIndex = text.indexOf(link.text)
        val endIndex = startIndex + link.text.length
        append(text)
        addStyle(
                SpanStyle(
                        color = link.color ?: Color.Unspecified,
                        textDecoration = TextDecoration.Underline
                ),
                startIndex,
                endIndex
        )
    }.let { annotatedText ->
        ClickableText(
                text = annotatedText,
                modifier = modifier,
                style = style,
                onClick = {
                    link.onClick?.invoke()
                    link.url?.let { browser?.launchInApp(it) }
                })
    }
}

/**
 * Every link whose text occurs in the string is underlined. It gets a "URL" annotation only if it
 * has a url, so a link with a null url is underlined but does nothing on tap.
 */
@Composable
fun TextWithLinks(
        text: String,
        links: List<LinkUiModel>,
        modifier: Modifier,
        style: TextStyle,
        onClick: (url: String) -> Unit
) {
    buildAnnotatedString {
        append(text)
        links.forEach { link ->
            if (text.contains(link.text)) {
                // Like TextWithLink, this marks only the first match. A phrase that repeats is
                // linked once.
                val startIndex = text.indexOf(link.text)
                val endIndex = startIndex + link.text.length
                addStyle(
                        SpanStyle(
                                textDecoration = TextDecoration.Underline
                        ),
                        startIndex,
                        endIndex
                )
                // The annotation range is the same as the underline, so the clickable area matches
                // what looks like a link.
                link.url?.let { url ->
                    addStringAnnotation(
                            tag = "URL",
                            annotation = url,
                            start = startIndex,
                            end = endIndex
                    )
                }
            } else Timber.w(link.text + "\n not found in \n" + text)
        }
    }.let { annotatedText ->
        ClickableText(
                text = annotatedText,
                modifier = modifier,
                style = style,
                onClick = remember(annotatedText, onClick) {
                    {
                        // Asking for annotations at start == end == offset returns those covering
                        // the tapped character. Taps outside a link find none and do nothing.
                        // Otherwise the first match's url goes to onClick.
                        annotatedText.getStringAnnotations(start = it, end = it)
                                .firstOrNull()?.also { span -> onClick(span.item) }
                    }
                })
    }
}

@Composable
fun MarkdownText(
        text: String,
        modifier: Modifier = Modifier,
        style: TextStyle? = null,
        overrideStrongEmphasisColor: Color = Color.Unspecified,
        maxLines: Int = Int.MAX_VALUE
) {
    // The strikethrough extension makes ~~text~~ render as struck-out text. RichMarkdownText's
    // parser lacks it.
    val extensions: MutableList<Extension> = mutableListOf()
    // There is no category against the newline "\n". So, we are adding two spaces before the
    // newline character to fulfill the CommonMark spec and this will return with HardBreak.
    extensions.add(StrikethroughExtension.create())
    val parser = Parser
            .builder()
            .extensions(extensions)
            .build()
    // The replace runs left to right without overlap. So "a\n\nb" becomes "a  \nb", one paragraph
    // with a hard break. "a\n\n\nb" becomes "a  \n\nb", which still holds a blank line and stays
    // two paragraphs. A single "\n" is left alone and stays a soft break.
    val document = parser.parse(text.replace("\n\n", "  \n")) as Document

    // A null style leaves the renderer's own fonts in place. The strong-emphasis colour applies
    // only when it is specified.
    MDDocument(
            document = document,
            renderer = SimpleMarkdownRenderer(),
            overrideFontStyle = style,
            overrideStrongEmphasisColor = overrideStrongEmphasisColor,
            maxLines = maxLines,
            modifier = modifier
    ).render()
}

/**
 * The markdown is parsed unchanged and without extensions, so blank lines stay paragraph breaks.
 * maxLines is fixed at Int.MAX_VALUE, and maxChildren is passed straight to MDDocument.
 */
@Composable
fun RichMarkdownText(
        markdown: String,
        modifier: Modifier = Modifier,
        maxChildren: Int = Int.MAX_VALUE
) {
    val parser: Parser = Parser
            .builder()
            .build()
    val document = parser.parse(markdown) as Document

    MDDocument(
            document = document,
            renderer = RichTextMarkdownRenderer(),
            overrideFontStyle = null,
            maxLines = Int.MAX_VALUE,
            modifier = modifier,
            maxChildren = maxChildren
    ).render()
}

/**
 * Whatever weight the given style carries is replaced with Medium. All other style attributes are
 * kept.
 */
@Composable
fun PreferenceText(text: String, modifier: Modifier = Modifier, style: TextStyle = LuxStyle.body) =
        Text(
                text = text,
                style = style.copy(fontWeight = FontWeight.Medium),
                modifier = modifier
        )

/**
 * Explicit arguments such as color or fontSize override the matching style fields in Text. The
 * height trimming, however, reads only style.lineHeight, not the lineHeight argument.
 */
@Deprecated(message = "It's highly not recommended to use it, as it has some problems when used inside columns and rows")
@Composable
fun CoreText(
        text: String,
        modifier: Modifier = Modifier,
        color: Color = Color.Unspecified,
        fontSize: TextUnit = TextUnit.Unspecified,
        fontStyle: FontStyle? = null,
        fontWeight: FontWeight? = null,
        fontFamily: FontFamily? = null,
        letterSpacing: TextUnit = TextUnit.Unspecified,
        textDecoration: TextDecoration? = null,
        textAlign: TextAlign? = null,
        lineHeight: TextUnit = TextUnit.Unspecified,
        overflow: TextOverflow = TextOverflow.Clip,
        softWrap: Boolean = true,
        maxLines: Int = Int.MAX_VALUE,
        onTextLayout: (TextLayoutResult) -> Unit = {},
        style: TextStyle = LocalTextStyle.current,
) = Text(
        text = text,
        modifier = modifier.removeFontPadding(style),
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = style
)

// Trims the measured height down to a whole number of lines
private fun Modifier.removeFontPadding(textStyle: TextStyle): Modifier =
        layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            // This is measured with the incoming constraints, so the reported height can only
            // shrink from here.
            val totalHeight = placeable.height
            val lineHeight = textStyle.lineHeight.roundToPx()
            // For example, a placeable 50 px tall with a 24 px line height has a remainder of 2,
            // so the layout reports 48 px.
            val lineHeightRemainder = totalHeight.mod(lineHeight)
            layout(placeable.width, totalHeight - lineHeightRemainder) {
                // The text is placed at the top-left, so the trimmed pixels come off the bottom
                // edge.
                placeable.placeRelative(0, 0)
            }
        }
