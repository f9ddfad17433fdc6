/*
 * A contract for objects that expose a product availability source and a purchase manager.
 */
package uk.co.dalsanor.learn2

import app.iap.ProductAvailability

interface ContentHolder {
    val contentSource: ProductAvailability
    val contentState: PurchaseManager
}
