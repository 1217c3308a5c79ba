/*
 * Wraps each Markdown heading and paragraph in a top-start Box whose top padding depends on
 * whether the node has a preceding sibling, so a block that opens its parent sits flush. Headings
 * also always get Spacing.double below.
 */
package com.bravaren.core.ui.markdown

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravaren.core.ui.theme.Spacing
import org.commonmark.node.Heading
import org.commonmark.node.Paragraph

class RichTextMarkdownRenderer : MarkdownRenderer {

    @Composable
    override fun wrapHeading(
        heading: Heading,
        content: @Composable () -> Unit
    ) {
        Box(
            modifier = Modifier.padding(
                top = if (heading.previous != null) 40.dp else 0.dp,
                bottom = Spacing.double
            ),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }

    @Composable
    override fun wrapParagraph(
        paragraph: Paragraph,
        content: @Composable () -> Unit
    ) {
        Box(
            modifier = Modifier.padding(
                top = if (paragraph.previous != null) Spacing.normal else 0.dp
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}
