/*
 * Wraps a single mutable id string and holds nothing else.
 */
package com.pelviria.mobile.family.business.index

class IndexEvent(var id: String) {
}
