/*
 * Hooks letting callers wrap the composable output of markdown paragraphs and headings, given the
 * commonmark node and a content lambda.
 */
package com.bravaren.core.ui.markdown

import androidx.compose.runtime.Composable
import org.commonmark.node.Heading
import org.commonmark.node.Paragraph

interface MarkdownRenderer {

    /**
     * Lets callers wrap paragraph rendering.
     */
    @Composable
    fun wrapParagraph(paragraph: Paragraph, content: @Composable (() -> Unit))

    @Composable
    fun wrapHeading(heading: Heading, content: @Composable (() -> Unit))
}
