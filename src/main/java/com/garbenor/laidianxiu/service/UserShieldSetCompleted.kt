package com.garbenor.laidianxiu.service

/**
 * The body is empty, so the call returns at once with no side effects.
 */
internal suspend fun userShieldSetCompleted() {
    // Nothing to do once the request has completed.
}
