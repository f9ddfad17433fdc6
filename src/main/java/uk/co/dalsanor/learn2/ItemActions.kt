/*
 * Extension helpers on PurchaseManager: the label and the description both return productId, and
 * enabled and visible both follow isPurchased. The listener helper always reports the default
 * purchase error and ignores the context.
 */
package uk.co.dalsanor.learn2

import android.content.Context

fun PurchaseManager.getEmptyLabel(): String {
    return ""
}

fun PurchaseManager.getLabel(): String? {
    return this.productId
}

fun PurchaseManager.getDescription(): String? {
    return this.productId
}

fun PurchaseManager.isEnabledFor(): Boolean {
    return this.isPurchased
}

fun PurchaseManager.isVisibleFor(): Boolean {
    return this.isPurchased
}

fun PurchaseManager.notifyDefaultListener(context: Context, listener: PurchaseManager.PurchaseErrorListener) {
    listener.onPurchaseError(PurchaseManager.PurchaseError.defaultError)
}
