package utils

typealias MoneyFormatter = money.MoneyFormatter
typealias PriceFormatter = money.MoneyFormatter
