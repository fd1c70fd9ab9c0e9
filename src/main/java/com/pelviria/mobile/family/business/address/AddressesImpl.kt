/*
 * Fetches the address book for AddressFragment. It shows progress, posts a body with an empty
 * query so only the global credentials are sent, and passes the resulting Addresses to onDataInit.
 */
package com.pelviria.mobile.family.business.address

import com.fendaria.edu.library.util.LogUtils
import com.fendaria.edu.library.base.BasePresenter
import com.pelviria.mobile.family.api.DataRepository
import com.pelviria.mobile.family.domain.Addresses

class AddressesImpl : BasePresenter<AddressesContract.IAddressesView>(), AddressesContract.IAddressesPresenter {

    fun start() {

    }

    override fun getAddresses() {
        mView?.showProgress()

        LogUtils.request(
                DataRepository.instance.service.getAddressBookIndex(DataRepository.instance.generalRequestBody(
                        arrayOf())),
                { t: Addresses ->
                    mView?.onDataInit(t)
                },
                mView
        )
    }
}
