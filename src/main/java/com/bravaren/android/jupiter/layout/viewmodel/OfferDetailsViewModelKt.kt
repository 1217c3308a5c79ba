package com.bravaren.android.jupiter.layout.viewmodel
