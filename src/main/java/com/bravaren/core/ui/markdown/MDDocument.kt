/*
 * Renders a parsed commonmark Document as Compose UI, turning block nodes (headings, paragraphs,
 * bullet and ordered lists) into a column of text elements. Inline nodes inside each block are
 * flattened into one AnnotatedString, with spans for emphasis, strong emphasis, strikethrough and
 * underlined links. render starts at the document's top-level blocks in MDBlockChildren, which
 * sends each block to its renderer. Each renderer builds its string with appendMarkdownChildren
 * and shows it through MarkdownText, which opens a tapped link's "url" annotation with the URI
 * handler. When overrideFontStyle is set, it replaces every theme style chosen below.
 */
package com.bravaren.core.ui.markdown

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Colors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

import org.commonmark.ext.gfm.strikethrough.Strikethrough
import org.commonmark.node.BulletList
import org.commonmark.node.Document
import org.commonmark.node.Emphasis
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.Link
import org.commonmark.node.ListBlock
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.StrongEmphasis
import org.commonmark.node.Text

/**
 * maxLines reaches headings and paragraphs only, since list items always pass null, and
 * maxChildren caps how many top-level block nodes are visited.
 */
class MDDocument(
    private val document: Document,
    private val renderer: MarkdownRenderer,
    private val overrideFontStyle: TextStyle? = null,
    private val overrideStrongEmphasisColor: Color = Color.Unspecified,
    private val maxLines: Int,
    private val modifier: Modifier,
    private val maxChildren: Int = Int.MAX_VALUE,
) {
    @Composable
    fun render() {
        MDBlockChildren(
            document,
            maxLines = maxLines,
            modifier = modifier,
        )
    }

    @Composable
    private fun MDHeading(
        heading: Heading,
        maxLines: Int?,
    ) {
        // A non-null overrideFontStyle skips this when entirely, so the fallback branch for other
        // levels only runs without an override; that branch renders the children as blocks and
        // returns without calling wrapHeading.
        val style = overrideFontStyle ?: when (heading.level) {
            1 -> LuxStyle.subHeading
            2 -> LuxStyle.body.copy(color = Lux.colors.mainContent)
            3, 4, 5, 6 -> LuxStyle.noteHeadingMedium.copy(color = Lux.colors.mainContent)
            else -> {
                MDBlockChildren(heading, maxLines = maxLines)
                return
            }
        }

        val annotatedString = buildAnnotatedString {
            // Unlike paragraphs and list items, no span style is pushed here, so the heading text
            // takes its look only from the style passed to MarkdownText.
            appendMarkdownChildren(this, heading, Lux.colors.material)
        }
        renderer.wrapHeading(heading) {
            MarkdownText(
                string = annotatedString,
                style = style,
                maxLines = maxLines,
            )
        }
    }

    @Composable
    private fun MDParagraph(
        paragraph: Paragraph,
        maxLines: Int?,
    ) {
        val style = overrideFontStyle ?: LuxStyle.body2
        val annotatedString = buildAnnotatedString {
            // The pushed span is popped after the children, so every style pushed inside
            // appendMarkdownChildren is nested within it and balanced.
            pushStyle(style.toSpanStyle())
            appendMarkdownChildren(this, paragraph, Lux.colors.material)
            pop()
        }
        renderer.wrapParagraph(paragraph) {
            MarkdownText(
                string = annotatedString,
                style = style,
                maxLines = maxLines,
            )
        }
    }

    @Composable
    private fun MDBulletList(bulletList: BulletList, modifier: Modifier = Modifier) {
        val style = overrideFontStyle ?: LuxStyle.body2

        // The item lambda runs once for each non-list child of a list item, and each such child
        // becomes its own text prefixed with "· ".
        MDListItems(bulletList, modifier) { child ->
            val annotatedString = buildAnnotatedString {
                pushStyle(style.toSpanStyle())
                append("· ")
                appendMarkdownChildren(
                    this,
                    parent = child,
                    colors = Lux.colors.material
                )
                pop()
            }

            MarkdownText(
                string = annotatedString,
                style = style,
                maxLines = null,
                modifier = modifier
            )
        }
    }

    @Composable
    private fun MDOrderedList(orderedList: OrderedList, modifier: Modifier = Modifier) {
        // orderNumber is a local captured by the item lambda and advanced each time a string is
        // built; with start 3 and delimiter '.', items read "3. ", "4. ", and a list item with two
        // paragraphs uses two numbers. The counter is recreated on every recomposition.
        var orderNumber = orderedList.startNumber
        val delimiter = orderedList.delimiter
        val style = overrideFontStyle ?: LuxStyle.body2

        MDListItems(orderedList, modifier) { child ->
            val annotatedString = buildAnnotatedString {
                pushStyle(style.toSpanStyle())
                append("${orderNumber++}$delimiter ")
                appendMarkdownChildren(
                    this,
                    parent = child,
                    colors = Lux.colors.material
                )
                pop()
            }

            MarkdownText(
                string = annotatedString,
                style = style,
                maxLines = null,
                modifier = modifier
            )
        }
    }

    @Composable
    private fun MDListItems(block: ListBlock, modifier: Modifier = Modifier, item: @Composable (Node) -> Unit) {
        // Only a list whose parent is the Document gets Spacing.normal below it; nested lists get
        // no bottom padding.
        val isLastNode = block.parent is Document
        Column(
            modifier = modifier
                .padding(
                    bottom = if (isLastNode) Spacing.normal else 0.dp,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The outer loop walks list items and the inner loop walks their children; a nested
            // list recurses with the same modifier and bypasses item, and any other child is
            // padded below unless its list item is the last in the list, even when that child is
            // not the item's last child.
            var childNode = block.firstChild
            while (childNode != null) {
                var grandChildNode = childNode.firstChild
                while (grandChildNode != null) {
                    when (grandChildNode) {
                        is BulletList -> MDBulletList(grandChildNode, modifier = modifier)
                        is OrderedList -> MDOrderedList(grandChildNode, modifier = modifier)
                        else -> Box(
                            modifier = Modifier.padding(bottom = if (childNode.next != null) Spacing.normal else 0.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            item(grandChildNode)
                        }
                    }
                    grandChildNode = grandChildNode.next
                }
                childNode = childNode.next
            }
        }
    }

    @Composable
    fun MDBlockChildren(
        parent: Node,
        maxLines: Int?,
        modifier: Modifier = Modifier,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // childNum counts every visited node, including types with no branch above; with
            // maxChildren 2, the first node leaves childNum at 1 and the second matches 1 and
            // breaks. With the default Int.MAX_VALUE, maxChildren - 1 does not overflow.
            var childNum = 0
            var node = parent.firstChild
            while (node != null) {
                when (node) {
                    is Heading -> MDHeading(node, maxLines)
                    is BulletList -> MDBulletList(node)
                    is OrderedList -> MDOrderedList(node)
                    is Paragraph -> MDParagraph(node, maxLines)
                }
                // Stop once maxChildren block nodes have been visited
                if (childNum++ == maxChildren - 1) break
                node = node.next
            }
        }
    }

    /**
     * Recursively appends inline content of parent into the builder; a node type without a branch
     * adds nothing, and neither do any of its children.
     */
    private fun appendMarkdownChildren(
        annotatedString: AnnotatedString.Builder,
        parent: Node,
        colors: Colors,
    ) {
        var itemNode = parent.firstChild
        while (itemNode != null) {
            // Both soft and hard line breaks become "\n", so source line wrapping is kept as
            // visible line breaks.
            when (itemNode) {
                is Paragraph -> appendMarkdownChildren(annotatedString, itemNode, colors)
                is Text -> annotatedString.append(itemNode.literal)
                is Emphasis -> {
                    annotatedString.pushStyle(SpanStyle(fontStyle = FontStyle.Italic))
                    appendMarkdownChildren(annotatedString, itemNode, colors)
                    annotatedString.pop()
                }
                is StrongEmphasis -> {
                    // With the default Color.Unspecified, the bold span leaves the surrounding
                    // text color in place.
                    annotatedString.pushStyle(SpanStyle(fontWeight = FontWeight.Bold, color = overrideStrongEmphasisColor))
                    appendMarkdownChildren(annotatedString, itemNode, colors)
                    annotatedString.pop()
                }
                is HardLineBreak -> annotatedString.append("\n")
                is SoftLineBreak -> annotatedString.append("\n")
                is Link -> {
                    annotatedString.pushStyle(SpanStyle(textDecoration = TextDecoration.Underline))
                    // The annotation covers exactly the link text, which is how MarkdownText maps
                    // a tapped offset back to the destination; the two pops close the annotation
                    // first and then the underline, in reverse push order.
                    annotatedString.pushStringAnnotation("url", itemNode.destination)
                    appendMarkdownChildren(annotatedString, itemNode, colors)
                    annotatedString.pop()
                    annotatedString.pop()
                }
                is Strikethrough -> {
                    annotatedString.pushStyle(SpanStyle(textDecoration = TextDecoration.LineThrough))
                    appendMarkdownChildren(annotatedString, itemNode, colors)
                    annotatedString.pop()
                }
            }
            itemNode = itemNode.next
        }
    }

    @Composable
    private fun MarkdownText(string: AnnotatedString, style: TextStyle, maxLines: Int?, modifier: Modifier = Modifier) {
        val uriHandler = LocalUriHandler.current
        // Holds the latest layout from onTextLayout, remembered across recompositions; a tap that
        // arrives before the first layout finds null and does nothing.
        val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
        // A null maxLines means no limit; otherwise text past the limit is cut with an ellipsis.
        androidx.compose.material.Text(
            text = string,
            modifier = modifier.pointerInput(string) {
                detectTapGestures(
                    onTap = { pos ->
                        textLayoutResult.value?.let { layoutResult ->
                            val offset = layoutResult.getOffsetForPosition(pos)
                            // Only the first annotation at the tapped offset is checked, and it is
                            // acted on only when its tag is "url".
                            string.getStringAnnotations(offset, offset)
                                .firstOrNull()?.let { range ->
                                    if (range.tag == "url") {
                                        // Any exception thrown by openUri is discarded, so a link
                                        // that cannot be opened simply leaves the tap without
                                        // effect.
                                        try {
                                            uriHandler.openUri(range.item)
                                        } catch (_: Exception) {
                                        }
                                    }
                                }
                        }
                    }
                )
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines ?: Int.MAX_VALUE,
            onTextLayout = { textLayoutResult.value = it },
            style = style,
        )
    }
}
