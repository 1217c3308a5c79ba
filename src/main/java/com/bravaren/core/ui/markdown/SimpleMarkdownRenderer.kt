/*
 * Gives every heading a fixed Spacing.double top padding and passes paragraphs through with no
 * wrapper or spacing.
 */
package com.bravaren.core.ui.markdown

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.core.ui.theme.Spacing
import org.commonmark.node.Heading
import org.commonmark.node.Paragraph

class SimpleMarkdownRenderer : MarkdownRenderer {

    @Composable
    override fun wrapHeading(
        heading: Heading,
        content: @Composable () -> Unit
    ) {
        Box(
            modifier = Modifier.padding(
                top = Spacing.double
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
        // Paragraph spacing is left to whatever layout holds the content.
        content()
    }
}
