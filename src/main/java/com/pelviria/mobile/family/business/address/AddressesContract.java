/*
 * Defines the delivery-address view and presenter pair: getAddresses is the request, and
 * onDataInit receives the resulting Addresses.
 */
package com.pelviria.mobile.family.business.address;

import com.fendaria.edu.library.base.BaseView;
import com.pelviria.mobile.family.domain.Addresses;

/**
 * usage: 收货地址契约类
 */
public final class AddressesContract {

    public interface IAddressesView extends BaseView {
        void onDataInit(Addresses addresses);
    }

    public interface IAddressesPresenter {
        void getAddresses();
    }
}
