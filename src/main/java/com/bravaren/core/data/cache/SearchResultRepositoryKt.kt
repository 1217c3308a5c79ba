package com.bravaren.core.data.cache
