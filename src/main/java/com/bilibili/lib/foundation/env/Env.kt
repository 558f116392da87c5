/*
 * New environments belong at the end, so stored ordinals keep meaning the same environment.
 */
package com.bilibili.lib.foundation.env

/**
 * The environments the app can run against, stored by ordinal. The first one is the default.
 */
enum class Env {
    PROD,
    TEST
}
