package com.bravaren.android.jupiter.offer.feature.availability
