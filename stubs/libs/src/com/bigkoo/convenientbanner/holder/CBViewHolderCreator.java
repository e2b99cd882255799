// Stand-in for ConvenientBanner's CBViewHolderCreator: gives the banner a new Holder for each
// page it builds.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
