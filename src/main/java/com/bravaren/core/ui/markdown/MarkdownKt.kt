/*
 * Shows a fixed markdown sample with bold labels, headings and a bulleted list through
 * RichMarkdownText, inside PreviewTheme and a Surface.
 */
package com.bravaren.core.ui.markdown

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import com.bravaren.core.ui.components.RichMarkdownText
import com.bravaren.core.ui.theme.PreviewTheme

@Composable
fun MarkdownTextPreview() {
    PreviewTheme {
        Surface {
            // The sample's lines start at column zero, so trimIndent finds a common indent of zero
            // and leaves them as written, keeping heading and list markers at the line start where
            // markdown needs them.
            val md = """
**Size:** 150m²

Relax in your spacious villa, featuring very generous interior spaces that blend effortlessly with your private garden’s manicured landscape, home to a personal pool
# Room facilities
*   Air conditioning
*   Bathtub
*   Ensuite bathroom
*   Garden views
*   King bed
*   Lounge area
*   Private garden
*   Private pool
*   Sun loungers
*   TV
*   Tea and coffee-making facilities
*   Terrace
*   Wi-Fi
# Room policies

**Maximum Capacity:** Two adults and one child/infant.

**Extra Guest Policy:** One child/infant (11 and under) is included in your package, sleeping on a rollaway bed, with all dining inclusions and airport transfer per package purchased, and 3 Monkeys Kids' Club access only. Children also eat free when accompanied by a paying adult. A cot can be provided on request for infants, subject to availability.

Connecting villas are not available.
            """.trimIndent()

            RichMarkdownText(md)
        }

    }
}

private const val TAG_URL = "url"
