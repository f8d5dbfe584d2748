// Stand-in for EasyFloat's ShowPattern: whether a float window belongs to the current activity or to the whole device.
package com.lzf.easyfloat.enums

enum class ShowPattern { CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME }
