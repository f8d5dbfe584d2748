package com.garbenor.laidianxiu.utils

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import com.garbenor.laidianxiu.network.entity.SubmitAddressbookBean

/** Reads the phone's address book (needs READ_CONTACTS). */
object ContactUtils {

    /** Every number of every contact, as name and number (spaces and dashes dropped). */
    fun getContactList(context: Context): ArrayList<SubmitAddressbookBean> {
        val contacts = ArrayList<SubmitAddressbookBean>()
        val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
        context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)?.use {
            while (it.moveToNext()) {
                val phone = it.getString(1)?.replace(Regex("[\\s-]"), "") ?: continue
                contacts.add(SubmitAddressbookBean(it.getString(0), phone))
            }
        }
        return contacts
    }

    /** The contact id a number belongs to (for its custom ringtone), or null. */
    fun getContactId(context: Context, phone: String): Int? {
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone))
        return context.contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup._ID), null, null, null)?.use {
            if (it.moveToFirst()) it.getInt(0) else null
        }
    }
}
