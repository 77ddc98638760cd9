/*
 * Makes money.MoneyFormatter reachable under the utils package name.
 */
package utils

typealias MoneyFormatter = money.MoneyFormatter
