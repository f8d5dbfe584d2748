/*
 * Gives the home request subscribers additional names: one reuses the call-user set subscriber,
 * and two specialise the generic LiveDataSubscriber.
 */
package com.garbenor.laidianxiu.network.repository.home

import com.garbenor.laidianxiu.network.entity.UserIconSetBean
import com.garbenor.laidianxiu.network.entity.UserShieldSetBean
import com.garbenor.laidianxiu.network.repository.LiveDataSubscriber

/** The click report answers like the set report. */
typealias HomeRequestSettingCallUserSetclickSubscriber = HomeRequestSettingCallUserSetSubscriber
/**
 * List payload of icon-set beans.
 */
typealias HomeRequestUserIconSetListSubscriber = LiveDataSubscriber<List<UserIconSetBean>>
/**
 * Single shield-set bean payload.
 */
typealias HomeRequestUserShieldSetSubscriber = LiveDataSubscriber<UserShieldSetBean>
