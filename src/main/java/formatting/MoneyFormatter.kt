/*
 * Lets this package refer to money.MoneyFormatter by a local name.
 */
package formatting

typealias MoneyFormatter = money.MoneyFormatter
