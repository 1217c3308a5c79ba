/*
 * Holds nine fixed composable lambdas, each drawing one button component with placeholder text and
 * an empty handler. Filled, secondary, link and tertiary buttons each get an enabled and a
 * disabled lambda. The destructive button gets only an enabled one.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.Composable

// Sample content for the button components.
object ComposableSingletonsButtonKt {
    /**
     * Enabled and not loading, with LeadingIconData.False. The three nulls are positional, so
     * their order must match FilledButton's parameter list.
     */
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        FilledButton("button label", null, null, null, enabled = true, loading = false, LeadingIconData.False, onClick = {
        })
    }
    internal val `lambda-2`: @Composable () -> Unit = @Composable {
        // This is the same call as lambda-1 except that enabled is false.
        FilledButton("error message", null, null, null, enabled = false, loading = false, LeadingIconData.False, onClick = {
        })
    }
    internal val `lambda-3`: @Composable () -> Unit = @Composable {
        SecondaryButton("button label", null, null, null, enabled = true, loading = false, LeadingIconData.False, onClick = {
        })
    }
    internal val `lambda-4`: @Composable () -> Unit = @Composable {
        SecondaryButton("error message", null, null, null, enabled = false, loading = false, LeadingIconData.False, onClick = {
        })
    }
    internal val `lambda-5`: @Composable () -> Unit = @Composable {
        // No loading or leading-icon arguments are passed here. The empty trailing lambda fills
        // LinkButton's final function parameter.
        LinkButton("button label", null, null, null, enabled = true) {
        }
    }
    internal val `lambda-6`: @Composable () -> Unit = @Composable {
        LinkButton("disabled", null, null, null, enabled = false) {
        }
    }
    internal val `lambda-7`: @Composable () -> Unit = @Composable {
        TertiaryButton("button label", null, null, null, enabled = true) {
        }
    }
    internal val `lambda-8`: @Composable () -> Unit = @Composable {
        TertiaryButton("disabled", null, null, null, enabled = false) {
        }
    }
    internal val `lambda-9`: @Composable () -> Unit = @Composable {
        // Unlike the filled and secondary samples, this passes no LeadingIconData.
        DestructiveButton("destructive button", null, null, null, enabled = true, loading = false, onClick = {
        })
    }
}
