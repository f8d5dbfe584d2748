/*
 * An empty class with no members, fields or behaviour of its own.
 */
package com.garbenor.laidianxiu.ui.callphone

class CallPhoneActivity {
}
