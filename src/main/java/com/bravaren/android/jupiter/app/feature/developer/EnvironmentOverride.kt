/*
 * Environments a developer can pick, each tag being the stored preference value matched in
 * KoinExt.
 */
package com.bravaren.android.jupiter.app.feature.developer

enum class EnvironmentOverride(val tag: String) {
    TEST("test"), CANARY("canary"), PROD("prod"), CUSTOM("custom");
}
