/*
 * Singleton IdValue with id 1, equal to any IdValue sharing that id.
 */
package app.iap

object Default : IdValue(1)
