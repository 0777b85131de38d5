package lu.ralsalor.app.domain.entity

/**
 * Structure for Product analytics.
 */
data class EPProduct(
    val id: String,
    val variant: String,
    val placement: String,
    val price: Double,
)
