/*
 * Declares settings, server time, info and promo calls, each returning an RxJava Single.
 */
package app.api

import dto.BonusProgram
import dto.InfoPage
import dto.PromoPage
import dto.Settings
import nh.MenuItem as PromoCategory
import io.reactivex.rxjava3.core.Single
import java.util.Date

interface SettingsApi {
  fun getServerTime(): Single<Date>
  /**
   * Both a type string and an id are required to fetch an info page.
   */
  fun getInfoPage(infoPageType: String, infoPageID: Int): Single<InfoPage>
  fun bonusProgram(): Single<BonusProgram>
  /**
   * The screen size in pixels is passed along with the request.
   */
  fun getPromoBanners(screenWidth: Int, screenHeight: Int): Single<PromoPage>
  fun getPromoCategories(): Single<List<PromoCategory>>
  fun getPromoPage(id: Int): Single<PromoPage>
  fun getSettings(): Single<Settings>
}
