package com.belmerix.browser.lib.home;

import io.reactivex.j;

import retrofit2.b.f;
import retrofit2.b.t;

/**
 * Implemented at runtime by the Retrofit instance that HomeApiClient builds.
 */
interface HomeService
{
    @f(a = "api/v2/sponsored")
    j<HomeResponse> fetchSponsored(@t(a = "blend") boolean blend, @t(a = "max") int max);
}
