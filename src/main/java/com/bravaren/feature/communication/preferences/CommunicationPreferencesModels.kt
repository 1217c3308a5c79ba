package com.bravaren.feature.communication.preferences
