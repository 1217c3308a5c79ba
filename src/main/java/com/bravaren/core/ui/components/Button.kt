/*
 * Supplies button composables from a single Button object, built on Compose Material's Button,
 * OutlinedButton and IconButton. Sizes come from the Size enum, which pairs a font size and line
 * height with a height that is a minimum for primary buttons and an exact height for outlined
 * ones. Primary buttons get their ButtonColors by mapping a UIButtonColorScheme through
 * buttonColors, while outlined and tertiary buttons take explicit colours and pick the disabled
 * colour themselves. Public overloads forward into private bodies (PrimaryButton, the private
 * Tertiary, IconTextButtonContent), so shared styling lives in those. The preview functions at the
 * end render sample buttons inside PreviewTheme.
 */
package com.bravaren.core.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravaren.core.ui.R
import com.bravaren.core.ui.UIButtonColorScheme
import com.bravaren.core.ui.debounce
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing

/**
 * Defines a set of API functions for generating a specific button designed for the given UI.
 */
object Button {

    /**
     * Applied through defaultMinSize in PrimaryButton, so it is a default minimum width that a
     * caller's own width constraint can override, and longer labels still widen the button.
     */
    private val PrimaryButtonMinWidth = 96.dp

    /**
     * Square size shared by IconButton and ImageButton; it follows the background modifier, so the
     * rounded background covers the same 36dp box.
     */
    private val IconButtonSize = 36.dp
    /**
     * Side length of CircleIconButton; combined with RoundedCornerShape(50) the square becomes a
     * circle.
     */
    private val CircleIconButtonSize = 56.dp

    /**
     * Each minHeight is a minimum for Primary (defaultMinSize) but an exact height for Secondary
     * and the Size-taking IconTextButton (height). lineHeight is read only by the Size-based
     * Tertiary overload, since textStyle takes just the font size.
     */
    enum class Size(val fontSize: TextUnit, val lineHeight: TextUnit, val minHeight: Dp) {
        Small(fontSize = 12.sp, lineHeight = 16.sp, minHeight = 32.dp),
        /**
         * For example, Medium gives 14sp text, and a Secondary or IconTextButton of this size is
         * exactly 40dp tall.
         */
        Medium(fontSize = 14.sp, lineHeight = 18.sp, minHeight = 40.dp),
        Large(fontSize = 16.sp, lineHeight = 20.sp, minHeight = 48.dp)
    }

    /**
     * Starts from LuxStyle.control and overrides only colour and font size through merge, so
     * weight, family and line height stay as the control style defines them.
     */
    @Composable
    internal fun textStyle(size: Size, color: Color) = LuxStyle.control.merge(
        TextStyle(
            color = color,
            fontSize = size.fontSize
        )
    )

    /**
     * The enabled state follows the theme's secondary/onSecondary pair, while the disabled state
     * uses fixed palette colours whatever the theme.
     */
    @Composable
    fun defaultButtonColors() = ButtonDefaults.buttonColors(
        backgroundColor = Lux.colors.material.secondary,
        contentColor = Lux.colors.material.onSecondary,
        disabledBackgroundColor = Palette.black48,
        disabledContentColor = Palette.white90
    )

    /**
     * All four colours are fixed palette values, so this scheme does not change with the theme.
     */
    @Composable
    fun ultraLuxButtonColors() = ButtonDefaults.buttonColors(
        backgroundColor = Palette.ultraLuxDark,
        contentColor = Palette.white100,
        disabledBackgroundColor = Palette.ultraLuxLight,
        disabledContentColor = Palette.white90
    )

    /**
     * Swaps the default pair, making onSecondary the background and secondary the content; the
     * disabled pair is the default's disabled colours swapped as well.
     */
    @Composable
    fun invertedButtonColors() = ButtonDefaults.buttonColors(
        backgroundColor = Lux.colors.material.onSecondary,
        contentColor = Lux.colors.material.secondary,
        disabledBackgroundColor = Palette.white90,
        disabledContentColor = Palette.black48
    )

    /**
     * Disabled colours equal the enabled ones, so a disabled LuxPlus button looks the same as an
     * enabled one and differs only in not taking clicks.
     */
    @Composable
    fun luxPlusButtonColors() = ButtonDefaults.buttonColors(
        backgroundColor = Lux.colors.loyalty,
        contentColor = Lux.colors.primaryOnDarkSurface,
        disabledBackgroundColor = Lux.colors.loyalty,
        disabledContentColor = Lux.colors.primaryOnDarkSurface
    )

    /**
     * Order of the branches decides ties: (true, true) gives UltraLux, (false, true) gives LuxPlus
     * and (false, false) gives Default. Inverted is never returned from here.
     */
    fun buttonColorScheme(isUltraLux: Boolean, isLuxPlus: Boolean) = when {
        isUltraLux -> UIButtonColorScheme.UltraLux
        isLuxPlus -> UIButtonColorScheme.LuxPlus
        else -> UIButtonColorScheme.Default
    }

    /**
     * The when is used as an expression with no else branch, so adding a UIButtonColorScheme
     * constant makes this fail to compile until the constant is mapped.
     */
    @Composable
    private fun buttonColors(colorScheme: UIButtonColorScheme): ButtonColors {
        return when (colorScheme) {
            UIButtonColorScheme.Default -> defaultButtonColors()
            UIButtonColorScheme.UltraLux -> ultraLuxButtonColors()
            UIButtonColorScheme.Inverted -> invertedButtonColors()
            UIButtonColorScheme.LuxPlus -> luxPlusButtonColors()
        }
    }

    /**
     * Material design's primary button.
     *
     * Opinionated choices include:
     *   - using secondary brand colour for background
     *   - using onSecondary brand colour for content
     */
    @Composable
    fun Primary(
        size: Size,
        text: String,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        colorScheme: UIButtonColorScheme = UIButtonColorScheme.Default,
        onClick: () -> Unit
    ) {
        // Resolves the same scheme that PrimaryButton uses so the label colour can be set
        // explicitly. contentColor(enabled) yields the scheme's enabled or disabled content
        // colour; for example, the default scheme gives Palette.white90 when disabled.
        val colors = buttonColors(colorScheme)
        // size.minHeight becomes a minimum, so a label that wraps onto several lines can make the
        // button taller.
        PrimaryButton(size.minHeight, modifier, enabled, colorScheme, onClick) {
            Text(
                text = text,
                style = textStyle(size, colors.contentColor(enabled).value)
            )
        }
    }

    /**
     * Overload for custom content. Unlike the text overload, onClick defaults to a no-op and no
     * text style is applied, so the content inherits whatever colour Material's Button provides.
     */
    @Composable
    fun Primary(
        size: Size,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        colorScheme: UIButtonColorScheme = UIButtonColorScheme.Default,
        onClick: () -> Unit = {},
        content: @Composable () -> Unit
    ) {
        PrimaryButton(size.minHeight, modifier, enabled, colorScheme, onClick, content)
    }

    /**
     * Shared body of both Primary overloads, with fixed 2dp corners, zero elevation in every state
     * and colours taken from the scheme. The caller's modifier comes first and defaultMinSize is
     * appended after it.
     */
    @Composable
    private fun PrimaryButton(
        minHeight: Dp,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        colorScheme: UIButtonColorScheme = UIButtonColorScheme.Default,
        onClick: () -> Unit,
        content: @Composable () -> Unit
    ) {
        val shape = RoundedCornerShape(2.dp)

        val colors = buttonColors(colorScheme)

        // Called by full name because the enclosing object is itself named Button, so the Material
        // composable is not imported under that simple name.
        androidx.compose.material.Button(
            onClick = onClick,
            modifier = modifier.defaultMinSize(
                minWidth = Button.PrimaryButtonMinWidth,
                minHeight = minHeight
            ),
            enabled = enabled,
            shape = shape,
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            ),
            colors = colors
        ) {
            content()
        }
    }

    /**
     * Material design's secondary button.
     *
     * Opinionated choices include:
     *   - outlined button
     */
    @Composable
    fun Secondary(
        size: Size,
        text: String,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        backgroundColor: Color = Color.Transparent,
        contentColor: Color = Lux.colors.material.onPrimary,
        disabledContentColor: Color = Lux.colors.secondaryContent,
        onClick: () -> Unit
    ) {
        val shape = RoundedCornerShape(2.dp)
        // Material's outlinedButtonColors keeps one background for both states, so only the
        // content colour changes when the button is disabled.
        val colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            disabledContentColor = disabledContentColor
        )
        // height(size.minHeight) fixes the height exactly, so unlike Primary a Secondary button
        // does not grow with its label. The border colour is switched on enabled by hand so it
        // matches the text.
        OutlinedButton(
            onClick = onClick,
            modifier = modifier
                .height(size.minHeight),
            enabled = enabled,
            shape = shape,
            border = BorderStroke(
                ButtonDefaults.OutlinedBorderSize,
                if (enabled) contentColor else disabledContentColor
            ),
            colors = colors
        ) {
            // Uses the same enabled/disabled choice as the border, so the label and the outline
            // share one colour in each state.
            Text(
                text = text,
                style = textStyle(size, if (enabled) contentColor else disabledContentColor)
            )
        }
    }

    /**
     * A text based button, where elements are provided by an opinionated API design:
     *   - text size and line height come from the given size, the weight is normal and the
     *     colour is the current content colour
     *   - onClick
     *   - enabled & disabled state with a text decoration
     */
    @Composable
    fun Tertiary(
        size: Size,
        text: String,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        onClick: () -> Unit
    ) {
        // Font size and line height come from Size, the weight is fixed to Normal and the colour
        // is read from LocalContentColor, which is whatever the surrounding composition provides.
        // For example, Size.Small gives 12sp text on a 16sp line.
        val fontSize = size.fontSize
        val fontWeight = FontWeight.Normal
        val lineHeight = size.lineHeight
        val textColor = LocalContentColor.current

        Tertiary(
            text = text,
            modifier = modifier,
            enabled = enabled,
            fontSize = fontSize,
            fontWeight = fontWeight,
            lineHeight = lineHeight,
            textColor = textColor,
            onClick = onClick
        )
    }

    /**
     * A text based button, where elements are provided by an opinionated API design:
     *   - text size, weight, line height & colour are taken from the given text style
     *     (the weight falls back to normal)
     *   - onClick
     *   - enabled & disabled state with a text decoration
     */
    @Composable
    fun Tertiary(
        text: String,
        textStyle: TextStyle,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        onClick: () -> Unit
    ) {
        // Unset fields pass through as they are: fontSize and lineHeight may be
        // TextUnit.Unspecified, and the later merge then keeps LuxStyle.control's values. Only a
        // missing weight is replaced, by Normal, which then overrides the control style's weight.
        val fontSize = textStyle.fontSize
        val fontWeight = textStyle.fontWeight ?: FontWeight.Normal
        val lineHeight = textStyle.lineHeight
        val textColor = textStyle.color

        Tertiary(
            text = text,
            modifier = modifier,
            enabled = enabled,
            fontSize = fontSize,
            fontWeight = fontWeight,
            lineHeight = lineHeight,
            textColor = textColor,
            onClick = onClick
        )
    }

    /**
     * Renders the label in a clickable Box and draws the underline itself with drawBehind rather
     * than using a text decoration. When disabled, the text colour switches to
     * Lux.colors.disabledContent.
     */
    @Composable
    private fun Tertiary(
        text: String,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        fontSize: TextUnit,
        fontWeight: FontWeight,
        lineHeight: TextUnit,
        textColor: Color,
        onClick: () -> Unit
    ) {
        val contentAlpha = LocalContentAlpha.current
        // The underline takes the ambient content alpha; for example, with LocalContentAlpha at
        // 0.5 a black textColor gives a half-opaque black line. The text colour itself is not
        // given this alpha.
        val underlineColor = textColor.copy(alpha = contentAlpha)
        // onClick is wrapped by debounce before it reaches clickable, and with enabled set to
        // false the Box ignores clicks.
        Box(
            modifier = modifier
                .clickable(enabled = enabled, onClick = debounce(onClick)),
            contentAlignment = Alignment.TopStart
        ) {
            // Uses the same LuxStyle.control merge as textStyle but also overrides weight and line
            // height. The draw lambda is remembered per underlineColor, so it is rebuilt only when
            // that colour or its alpha changes.
            Text(
                text = text,
                style = LuxStyle.control.merge(
                    TextStyle(
                        color = if (enabled) textColor else Lux.colors.disabledContent,
                        fontSize = fontSize,
                        fontWeight = fontWeight,
                        lineHeight = lineHeight
                    )
                ),
                modifier = Modifier
                    .drawBehind(
                        remember<DrawScope.() -> Unit>(underlineColor) {
                            {
                                // Underline drawn just below the text
                                val strokeWidth = tertiaryButtonUnderlineStrokeWidth.dp.toPx()
                                // Measured from the bottom of the text's box. For example, a
                                // 40px-tall text at density 2 gives y = 40 - 3×2 = 34px, with a
                                // 1dp stroke of 2px.
                                val y = size.height - tertiaryButtonUnderlinePadding.dp.toPx()
                                // Runs from x = 0 to size.width, so the line is as wide as the
                                // text's layout box.
                                drawLine(underlineColor, Offset(0f, y), Offset(size.width, y), strokeWidth)
                            }
                        }
                    )
            )
        }
    }

    /**
     * Outlined button with a text child, and a custom padding that is smaller than the
     * default.
     */
    @Composable
    fun IconTextButton(
        text: String,
        @DrawableRes icon: Int,
        modifier: Modifier = Modifier,
        isEnabled: Boolean = true,
        backgroundColor: Color = MaterialTheme.colors.surface,
        contentColor: Color = MaterialTheme.colors.primary,
        onClick: () -> Unit
    ) {
        // No border, a fixed 24dp height and 8dp horizontal / 0dp vertical padding replace
        // OutlinedButton's default content padding. The image is drawn untinted, and the text uses
        // LuxStyle.control with no explicit colour.
        OutlinedButton(
            onClick = onClick,
            enabled = isEnabled,
            colors = ButtonDefaults.outlinedButtonColors(backgroundColor = backgroundColor, contentColor = contentColor),
            modifier = modifier
                .height(24.dp),
            shape = RoundedCornerShape(2.dp),
            border = null,
            contentPadding = PaddingValues(
                horizontal = 8.dp,
                vertical = 0.dp
            )
        ) {
            Image(
                painter = painterResource(icon),
                contentDescription = null
            )
            Text(
                text = text,
                style = LuxStyle.control
            )
        }
    }

    /**
     * Medium preset with a 40dp fixed height. Unlike IconTextButtonM, its default disabled colour
     * is Lux.colors.disabledContent rather than secondaryContent.
     */
    @Composable
    fun IconTextButtonS(
        title: String,
        @DrawableRes drawableResId: Int,
        modifier: Modifier = Modifier,
        centerIcon: Boolean = false,
        backgroundColor: Color = Lux.colors.material.primary,
        contentColor: Color = Lux.colors.material.onPrimary,
        disabledContentColor: Color = Lux.colors.disabledContent,
        enabled: Boolean = true,
        onClick: () -> Unit
    ) {
        // Passing Size.Medium positionally as the third argument selects the Size-taking
        // IconTextButton overload rather than the 24dp borderless one.
        IconTextButton(
            title,
            drawableResId,
            Size.Medium,
            modifier,
            centerIcon,
            backgroundColor,
            contentColor,
            disabledContentColor,
            enabled,
            onClick
        )
    }

    /**
     * Large preset: Size.Large gives a fixed 48dp height, and every other argument is forwarded in
     * the same order.
     */
    @Composable
    fun IconTextButtonM(
        title: String,
        @DrawableRes drawableResId: Int,
        modifier: Modifier = Modifier,
        centerIcon: Boolean = false,
        backgroundColor: Color = Lux.colors.material.primary,
        contentColor: Color = Lux.colors.material.onPrimary,
        disabledContentColor: Color = Lux.colors.secondaryContent,
        enabled: Boolean = true,
        onClick: () -> Unit
    ) {
        IconTextButton(
            title,
            drawableResId,
            Size.Large,
            modifier,
            centerIcon,
            backgroundColor,
            contentColor,
            disabledContentColor,
            enabled,
            onClick
        )
    }

    /**
     * Outlined button whose height is fixed to size.minHeight. Only the height is read from size,
     * so the label keeps LuxStyle.control's font size at every size.
     */
    @Composable
    fun IconTextButton(
        text: String,
        @DrawableRes drawableResId: Int,
        size: Size,
        modifier: Modifier = Modifier,
        centerIcon: Boolean = false,
        backgroundColor: Color = Lux.colors.material.primary,
        contentColor: Color = Lux.colors.material.onPrimary,
        disabledContentColor: Color = Lux.colors.secondaryContent,
        enabled: Boolean = true,
        onClick: () -> Unit
    ) {
        val shape = RoundedCornerShape(2.dp)
        val colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            disabledContentColor = disabledContentColor
        )
        // The border colour uses the same enabled/disabled choice as the content, so the outline
        // always matches the icon tint and the text.
        OutlinedButton(
            onClick = onClick,
            modifier = modifier.height(size.minHeight),
            enabled = enabled,
            border = BorderStroke(
                ButtonDefaults.OutlinedBorderSize,
                if (enabled) contentColor else disabledContentColor
            ),
            shape = shape,
            colors = colors
        ) {
            // One resolved colour drives both the icon tint and the title.
            IconTextButtonContent(
                drawableResId,
                text,
                centerIcon,
                if (enabled) contentColor else disabledContentColor
            )
        }
    }

    /**
     * Lays out a tinted 20dp icon followed by the title in a Row; centerIcon only changes how the
     * title's Box is sized.
     */
    @Composable
    private fun IconTextButtonContent(
        @DrawableRes drawableResId: Int,
        title: String,
        centerIcon: Boolean,
        contentColor: Color
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The padding comes before the size modifiers, so the 6dp gap sits outside the 20×20dp
            // icon and the icon's slot is 26dp wide.
            Image(
                painter = painterResource(drawableResId),
                contentDescription = null,
                modifier = Modifier.padding(end = 6.dp)
                    .height(20.dp)
                    .width(20.dp),
                colorFilter = ColorFilter.tint(contentColor)
            )
            // With centerIcon false the Box fills all remaining space, so the title centres in the
            // rest of the button. With true it fills only the height and wraps the text, so the
            // icon and title stay together as one narrow group.
            Box(
                modifier = if (centerIcon) Modifier.fillMaxHeight() else Modifier.fillMaxSize()
            ) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.Center),
                    textAlign = TextAlign.Center,
                    color = contentColor,
                    style = LuxStyle.control
                )
            }
        }
    }

    /**
     * Material design's iconButton.
     *
     * Opinionated choices include:
     *   - has a built-in material background then then icon lies on top of it, defaulting to
     *     the primary color.
     *   - fixed size
     *   - rounded shape to the background
     */
    @Composable
    fun IconButton(
        @DrawableRes icon: Int,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        onClick: () -> Unit
    ) {
        // The enabled flag picks the background colour, not the icon colour: primary when enabled
        // and secondaryContent when disabled. The icon keeps Icon's default tint.
        val color = if (enabled) Lux.colors.material.primary else Lux.colors.secondaryContent
        // The caller's modifier is applied first, then the background with 1.6dp corners, then the
        // fixed 36dp size.
        androidx.compose.material.IconButton(
            modifier = modifier.background(color, RoundedCornerShape(1.6.dp))
                .size(Button.IconButtonSize),
            enabled = enabled,
            onClick = onClick
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null
            )
        }
    }

    /**
     * Same box as IconButton, but draws the resource with Image, so the drawable keeps its own
     * colours instead of being tinted. It also takes no modifier.
     */
    @Composable
    fun ImageButton(
        @DrawableRes iconRes: Int,
        enabled: Boolean = true,
        onClick: () -> Unit
    ) {
        val color = if (enabled) Lux.colors.material.primary else Lux.colors.secondaryContent
        androidx.compose.material.IconButton(
            modifier = Modifier.background(color, RoundedCornerShape(1.6.dp))
                .size(Button.IconButtonSize),
            enabled = enabled,
            onClick = onClick
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null
            )
        }
    }

    /**
     * The background colour follows enabled just as in IconButton, while the icon is tinted with
     * contentColor in both states.
     */
    @Composable
    fun CircleIconButton(
        @DrawableRes iconResId: Int,
        contentColor: Color = Palette.black100,
        enabled: Boolean = true,
        onClick: () -> Unit
    ) {
        val color = if (enabled) Lux.colors.material.primary else Lux.colors.secondaryContent
        // RoundedCornerShape(50) is a 50% corner radius, so on the square 56dp size the background
        // is a circle.
        androidx.compose.material.IconButton(
            modifier = Modifier.background(color, RoundedCornerShape(50))
                .size(Button.CircleIconButtonSize),
            enabled = enabled,
            onClick = onClick
        ) {
            Icon(
                painter = painterResource(iconResId),
                contentDescription = null,
                tint = contentColor
            )
        }
    }

    /**
     * Material IconButton with a transparent background and no enabled parameter, so it stays
     * enabled and uses IconButton's own default size.
     */
    @Composable
    fun IconButtonTransparent(
        @DrawableRes iconRes: Int,
        modifier: Modifier = Modifier,
        onClick: () -> Unit
    ) {
        val color = Color.Transparent
        androidx.compose.material.IconButton(
            modifier = modifier.background(color),
            onClick = onClick
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null
            )
        }
    }

    /**
     * A button for use in a list
     *   - single line of text
     *   - full width of the parent
     *   - maybe a right chevron
     *   - various padding used as required when placed in a list of other preference buttons or
     *     as part of a larger form
     *   - maybe some bottom content below the text line. The bottom content is padded to align with
     *     the text
     */
    @Composable
    fun PreferenceButton(
        title: String,
        titleTextStyle: TextStyle? = null,
        enabled: Boolean = true,
        hideArrow: Boolean = false,
        verticalPadding: Dp = Spacing.double,
        horizontalPadding: Dp = Spacing.double,
        bottomContent: @Composable (() -> Unit)? = null,
        trailingContent: @Composable (() -> Unit)? = null,
        onClick: () -> Unit
    ) {
        // clickable comes before the padding, so the whole row, including its vertical padding,
        // takes touches; the row fills the parent's width.
        Box(
            modifier = Modifier
                .clickable(enabled = enabled, onClick = debounce(onClick))
                .fillMaxWidth()
                .padding(vertical = verticalPadding),
            contentAlignment = Alignment.TopStart
        ) {

            // The horizontal padding sits on the Column inside the clickable Box, so touches in
            // the side padding still reach the button.
            Column(
                modifier = Modifier.padding(horizontal = horizontalPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                FullWidthRow {
                    // A non-null titleTextStyle replaces LuxStyle.control entirely rather than
                    // being merged into it.
                    Text(
                        text = title,
                        style = titleTextStyle ?: LuxStyle.control
                    )
                    // The trailing content sits at the end of the title row, before the chevron.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Nothing is emitted when trailingContent is null, leaving only the
                        // chevron in this group.
                        trailingContent?.invoke()
                    // The chevron is shown unless hideArrow is true.
                    if (!hideArrow) {
                        Icon(
                            imageVector = Icons.Filled.KeyboardArrowRight,
                            contentDescription = null
                        )
                    }
                    }
                }

                // The bottom content sits in the same padded column as the title, so it lines up
                // with the text start.
                bottomContent?.also {
                    it()
                }
            }
        }
    }

    /**
     * Underline geometry for the private Tertiary, in dp: a 1dp stroke placed 3dp above the bottom
     * of the text's box.
     */
    private const val tertiaryButtonUnderlineStrokeWidth = 1
    private const val tertiaryButtonUnderlinePadding = 3

    /**
     * The Divider is placed first and aligned to the Box's bottom start, and the clickable row is
     * drawn over it, so the line runs along the bottom edge of the row.
     */
    @Composable
    fun InputFieldButton(
        @DrawableRes icon: Int,
        text: AnnotatedString,
        textColor: Color,
        onClick: () -> Unit
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.BottomStart
        ) {
            Divider(color = Palette.black100, thickness = 1.dp)

            // Used for the top, end and bottom padding; the start padding is 0 so the icon lines
            // up with the divider's left edge.
            val interiorSpacing = Spacing.double - Spacing.quarter

            // clickable comes before fillMaxWidth and padding, so the full-width row, including
            // its padding, responds to clicks, which go through debounce.
            Row(
                modifier = Modifier
                    .clickable(
                        onClick = debounce(onClick)
                    )
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        top = interiorSpacing,
                        end = interiorSpacing,
                        bottom = interiorSpacing
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Lux.colors.iconTint
                )

                // The 18dp icon plus this 12dp spacer put the text 30dp from the start of the row.
                Spacer(modifier = Modifier.width(12.dp))

                Text(
                    text = text,
                    color = textColor,
                    style = LuxStyle.control
                )
            }
        }
    }
}

@Preview
@Composable
fun PreviewTertiaryButtonS() {
    PreviewTheme {
        // The text-only tertiary button at its small size.
        Button.Tertiary(onClick = {}, text = "Book now", size = Button.Size.Small)
    }
}

@Preview
@Composable
fun PreviewTertiaryButton() {
    PreviewTheme {
        // Uses the Size-based overload, so the label colour comes from the LocalContentColor that
        // PreviewTheme provides.
        Button.Tertiary(onClick = {}, text = "Book now", size = Button.Size.Medium)
    }
}

@Preview
@Composable
fun PreviewPrimaryButtonMedium() {
    PreviewTheme {
        // Shows the text overload with the Default colour scheme, which gives a minimum height of
        // 40dp.
        Button.Primary(
            onClick = {},
            text = "Book now",
            size = Button.Size.Medium
        )
    }
}

@Preview
@Composable
fun PreviewPrimaryButtonMLarge() {
    PreviewTheme {
        // Only preview that sets a padding; PaddingValues(8.dp) applies 8dp on all four sides.
        Button.Primary(
            onClick = {},
            text = "Book now",
            size = Button.Size.Large,
            modifier = Modifier.padding(PaddingValues(8.dp))
        )
    }
}

@Preview
@Composable
fun PreviewSecondaryButtonS() {
    PreviewTheme {
        // Small outlined button with the default transparent background and a fixed 32dp height.
        Button.Secondary(
            onClick = {},
            text = "Book now",
            size = Button.Size.Small
        )
    }
}

@Preview
@Composable
fun PreviewSecondaryButtonM() {
    PreviewTheme {
        Button.Secondary(
            onClick = {},
            text = "Book now",
            size = Button.Size.Medium
        )
    }
}

@Preview
@Composable
fun IconTextButtonCenteredPreview() {
    PreviewTheme {
        // Only preview that centres the icon with the text.
        Button.IconTextButton(
            text = "Black Friday",
            drawableResId = R.drawable.ic_label_bg,
            centerIcon = true,
            size = Button.Size.Medium,
            onClick = {})
    }
}


@Composable
@Preview
private fun PreviewPreferenceButton() {
    // Renders a Small Tertiary button inside a Row with 16dp padding.
    PreviewTheme {
        Row(modifier = Modifier.padding(16.dp)) {
            Button.Tertiary(
                text = "ADD TO PREFERENCES",
                size = Button.Size.Small,
                onClick = {})
        }
    }
}

@Composable
@Preview
private fun PreviewGalleryPlayButton() {
    PreviewTheme {
        Row(modifier = Modifier.padding(16.dp)) {
            // Small IconTextButton with centerIcon left at false, so the title fills the remaining
            // width of the 32dp-tall button.
            Button.IconTextButton(
                text = "Black Friday",
                drawableResId = R.drawable.ic_round_play_circle_outline_24,
                size = Button.Size.Small,
                onClick = {})
        }
    }
}
