/*
 * Wraps an Account as a Marker event whose equality, hash code and text form all come from that
 * account alone, so two events carrying equal accounts compare equal.
 */
package com.bi.baseapi.user

import com.bytedance.bdtracker.Marker

class AccountInfoChangedEvent(private val account: Account) : Marker {
    override fun equals(other: Any?): Boolean {
        if (this === (other)) return true
        if (other !is AccountInfoChangedEvent) return false

        if (account != other.account) return false

        return true
    }

    override fun hashCode(): Int {
        return account.hashCode()
    }

    override fun toString(): String {
        return "AccountInfoChangedEvent(account=$account)"
    }

}
