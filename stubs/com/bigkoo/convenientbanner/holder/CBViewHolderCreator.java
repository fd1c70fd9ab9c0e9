// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.holder.CBViewHolderCreator: makes a
// Holder for each page.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new {@link Holder} for each page the banner builds.
 *
 * @param <H> the holder type
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
