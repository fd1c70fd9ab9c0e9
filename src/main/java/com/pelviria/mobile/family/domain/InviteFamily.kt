/*
 * Immutable record of one invitation entry; the isActive flag, inviteStatus and inviteTime are all
 * kept as plain strings rather than typed values.
 */
package com.pelviria.mobile.family.domain

data class InviteFamily(
        val name: String,
        val relation: String,
        val phone: String,
        val patriarchId: String,
        val isActive: String,
        val inviteStatus: String,
        val inviteTime: String
)
