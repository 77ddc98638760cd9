package remote

import app.api.SettingsApi
import nh.MenuItem as PromoCategory
import dto.BonusProgram
import dto.InfoPage
import dto.PromoPage
import dto.Settings
import io.reactivex.rxjava3.core.Single
import ru.obterel.android.network.service.InformationService
import java.util.Date

/**
 * [SettingsApi] over the info/ calls of [InformationService].
 */
class SettingsRemoteDataSource(
    private val service: InformationService
) : SettingsApi {

    /**
     * The server's clock, as the settings answer carries it.
     */
    override fun getServerTime(): Single<Date> =
        service.getSettings().map { settings -> Date(settings.serverTime) }

    override fun getInfoPage(infoPageType: String, infoPageID: Int): Single<InfoPage> =
        service.infoPage(infoPageID, infoPageType)

    override fun bonusProgram(): Single<BonusProgram> = service.bonusProgram()

    override fun getPromoBanners(screenWidth: Int, screenHeight: Int): Single<PromoPage> =
        service.getBanners(screenWidth, screenHeight)

    override fun getPromoCategories(): Single<List<PromoCategory>> =
        service.getBurgerMenuNavigationItems()

    override fun getPromoPage(id: Int): Single<PromoPage> = service.getPromoPage(id)

    override fun getSettings(): Single<Settings> = service.getSettings()
}
