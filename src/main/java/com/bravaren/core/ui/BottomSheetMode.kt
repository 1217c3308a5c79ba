/*
 * Lists the sheet display modes; BottomSheetContentHolder defaults to AUTO.
 */
package com.bravaren.core.ui

enum class BottomSheetMode {
  FULL, PARTIAL, AUTO
}
