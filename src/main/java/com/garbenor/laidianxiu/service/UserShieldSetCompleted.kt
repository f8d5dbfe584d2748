package com.garbenor.laidianxiu.service

internal suspend fun userShieldSetCompleted() {
    // Nothing to do once the request has completed.
}
